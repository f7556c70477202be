/*
 * Fetches the home page in one GET and splits its data object into the four sections of
 * IndexHeaderData. Each section is parsed only when its key is present, so a missing section
 * leaves the matching list and title null rather than empty. Topics, events and pets each arrive
 * as an object holding a name, used as the section title, and an items array; ads arrive as a bare
 * array. The Context is only passed to the BlobRequestBase constructor.
 */
package com.model.dallero.request.index;

import android.content.Context;
import android.util.Log;

import com.model.dallero.request.BlobRequestBase;
import com.model.dallero.request.account.LoginParseUtils;
import com.model.dallero.request.group.Ad;
import com.model.dallero.request.group.Topic;
import com.model.dallero.request.match.Event;
import com.model.dallero.request.pet.Pet;
import com.model.dallero.request.timeline.TimeLineUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexHeaderRequest extends BlobRequestBase<IndexHeaderData> {

    public IndexHeaderRequest(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return "http://api.service.example/api/cms/home";
    }

    @Override
    protected IndexHeaderData convertJsonStr(String str) throws JSONException {
        IndexHeaderData header = new IndexHeaderData();
        JSONObject jsonObject = new JSONObject(str).getJSONObject("data");
        // Every ad field is required. A single ad missing order or image throws JSONException and
        // discards the whole header, not just the ad list.
        if(jsonObject.has("slide_ads")){
            JSONArray array = jsonObject.getJSONArray("slide_ads");
            List<Ad> adList = new ArrayList<Ad>();
            for(int i = 0; i < array.length(); i++){
                Ad ad = new Ad();
                JSONObject   adObj = array.getJSONObject(i);
                ad.created = adObj.getLong("created");
                ad.image =  TimeLineUtils.getImageInfo(adObj.getJSONObject("image")) ;
                ad.link_type = adObj.getString("link_type");
                ad.link_uri = adObj.getString("link_uri");
                ad.name = adObj.getString("name");
                ad.order = adObj.getInt("order");
                adList.add(ad);

            }
            header.slide_ads =  adList;
        }

        if(jsonObject.has("hot_topics")){
            JSONObject object = jsonObject.getJSONObject("hot_topics");
            header.topicTitle =object.getString("name");
            // items is read from the same hot_topics object as name. Each topic's image is
            // optional and stays null when absent.
            JSONArray array = jsonObject.getJSONObject("hot_topics").getJSONArray("items");
            List<Topic> dataList= new ArrayList<Topic>();
            for(int i =0;  i <array.length(); i++){
                object = array.getJSONObject(i);
                Topic topic = new Topic();
                topic.content = object.getString("content");
                topic.created = object.getLong("created");
                topic.identity = object.getString("identity");
                topic.self_link = object.getString("self_link");
                topic.title = object.getString("title");
                topic.user = LoginParseUtils.getUser(object.getJSONObject("user"));
                if(object.has("image")){
                    topic.image = TimeLineUtils.getImageInfo( object.getJSONObject("image"));
                }
                dataList.add(topic);
            }

            header.hot_topics = dataList;
        }

        if(jsonObject.has("hot_events")){
            // name and items are read outside the try, so if either is absent the whole parse
            // still fails.
            JSONArray array = jsonObject.getJSONObject("hot_events").getJSONArray("items");
            header.eventTitle = jsonObject.getJSONObject("hot_events").getString("name");
            List<Event> eventList = new ArrayList<Event>();
            // The try covers only the item loop. A bad event ends the loop but keeps the events
            // parsed before it. For example, if the third item lacks likes, hot_events holds the
            // first two and parsing goes on to hot_pets.
            try {

                for(int i =0;i<array.length(); i++){
                    JSONObject eventObj = array.getJSONObject(i);
                    Event event = new Event();
                    // The event image comes from the thumb key, not image.
                    event.setImageInfo(TimeLineUtils.getImageInfo(eventObj.getJSONObject("thumb")));
                    event.setCounts(eventObj.getInt("counts"));
                    event.setLikes(eventObj.getInt("likes"));
                    event.setIdentity(eventObj.getString("identity"));
                    event.setDescription(eventObj.getString("description"));
                    event.setTitle(eventObj.getString("title"));
                    eventList.add(event);
                }
            }catch (Exception e){
                Log.d("test","");
            }


            header.hot_events = eventList;

        }

        if(jsonObject.has("hot_pets")){
            JSONArray array = jsonObject.getJSONObject("hot_pets").getJSONArray("items");
            header.petTitle = jsonObject.getJSONObject("hot_pets").getString("name");

            List<Pet> list= new ArrayList<Pet>();
            // Reply keys differ from field names: birth_date becomes birthday, nickname becomes
            // name, description becomes desc and avatar becomes imageInfo. The owner's identity
            // and username are copied flat into userId and userName.
            for(int i =0;i<array.length(); i++){
                JSONObject object = array.getJSONObject(i);
                Pet pet = new Pet();
                pet.gender = object.getString("gender");
                pet.birthday = object.getLong("birth_date");
                pet.created = object.getLong("created");
                pet.id = object.getString("identity");
                pet.canReName = object.getBoolean("can_rename");
                pet.name = object.getString("nickname");
                pet.desc = object.getString("description");
                pet.imageInfo = TimeLineUtils.getImageInfo(object.getJSONObject("avatar"));
                pet.userId = object.getJSONObject("user").getString("identity");
                pet.userName = object.getJSONObject("user").getString("username");
                pet.followed = object.getBoolean("followed");
                list.add(pet);
            }

            header.hot_pets = list;
        }

        return header;
    }

    @Override
    public HttpUriRequest getRequest() {
        // A plain GET of getUrl with no parameters.
        return new HttpGet(getUrl());
    }



}
