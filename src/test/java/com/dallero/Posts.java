package com.dallero;

import com.dallero.server.Store;
import com.model.dallero.request.Request;
import com.model.dallero.request.UpLoadImageLoader;
import com.model.dallero.request.match.UpLoadEventRequest;
import com.model.dallero.request.pet.AddPetParams;
import com.model.dallero.request.pet.Pet;
import com.model.dallero.request.pet.UpLoadPetImageRequest;
import com.model.dallero.request.pet.UpLoadPetTalkRequest;

import java.nio.file.Files;
import java.nio.file.Paths;

/** Pets and posts made through the request layer by the user whose session is current. */
public final class Posts {

    public static byte[] png() throws Exception {
        return Files.readAllBytes(Paths.get("stubs/server/placeholder.png"));
    }

    public static Pet pet(String name) throws Exception {
        AddPetParams params = new AddPetParams();
        params.repoId = new UpLoadImageLoader("avatar", png()).execute(Request.Origin.NET);
        params.name = name;
        params.type = "猫";
        return new UpLoadPetImageRequest(params).execute(Request.Origin.NET);
    }

    /** A talk of the pet, or with eventId an entry of that contest; returns it as stored. */
    public static Store.Post post(Pet pet, String text, String eventId) throws Exception {
        String repoId = new UpLoadImageLoader("feed", png()).execute(Request.Origin.NET);
        boolean ok = eventId == null ? new UpLoadPetTalkRequest(pet.id, repoId, text, 0).execute(Request.Origin.NET)
                : new UpLoadEventRequest(eventId, pet.id, repoId, text, 0).execute(Request.Origin.NET);
        if (!ok) {
            throw new AssertionError("not posted");
        }
        return latest();
    }

    public static Store.Post latest() {
        synchronized (Backend.server.store()) {
            Store.Post last = null;
            for (Store.Post p : Backend.server.store().posts.values()) {
                last = p;
            }
            return last;
        }
    }
}
