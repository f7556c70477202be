/*
 * Serializable holder for three parsed event lists: banners, main events and recommendations. Each
 * list stays null until its setter is called, and each getter returns the stored list itself.
 */
package com.model.dallero.request.match;

import java.io.Serializable;
import java.util.List;

public class EventContainer implements Serializable {
	private List<Event> banners;
    private List<Event> events;
    private List<Event> recommends;

	public List<Event> getBanners() {
		return banners;
	}

	public void setBanners(List<Event> banners) {
		this.banners = banners;
	}

	public List<Event> getRecommends() {
		return recommends;
	}

	public void setRecommends(List<Event> recommends) {
		this.recommends = recommends;
	}

	public List<Event> getEvents() {
		return events;
	}

	public void setEvents(List<Event> events) {
		this.events = events;
	}
}
