/*
 * Holds the hot channel response; ads or topicList stays null when the server omits that section.
 */
package com.model.dallero.request.group;

import java.util.List;

public class HotGroupContainer {

	public List<Ad> ads;
	public List<Topic> topicList;
}
