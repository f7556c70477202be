/*
 * Collects the home-page sections: carousel ads plus hot topics, pets and events, each with its
 * section title. A section absent from the reply leaves its list and title null.
 */
package com.model.dallero.request.index;

import com.model.dallero.request.group.Ad;
import com.model.dallero.request.group.Topic;
import com.model.dallero.request.match.Event;
import com.model.dallero.request.pet.Pet;

import java.util.List;

/**
 * 首页信息
 */
public class IndexHeaderData {
    //广告列表
    public List<Ad> slide_ads;
    public String topicTitle;
    public String petTitle;
    public String eventTitle;
    //热门圈子
    public List<Topic> hot_topics;
    //宠物列表
    public List<Pet> hot_pets;
    //热门活动
    public List<Event> hot_events;
}
