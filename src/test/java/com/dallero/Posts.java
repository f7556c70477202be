package com.dallero;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dallero.server.Store;
import com.model.dallero.request.Request;
import com.model.dallero.request.UpLoadImageLoader;
import com.model.dallero.request.match.UpLoadEventRequest;
import com.model.dallero.request.pet.AddPetParams;
import com.model.dallero.request.pet.Pet;
import com.model.dallero.request.pet.UpLoadPetImageRequest;
import com.model.dallero.request.pet.UpLoadPetTalkRequest;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Pets and posts made through the request layer by the user whose session is current; screen helpers. */
public final class Posts {

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Rows of a list, headers and footers left out. */
    public static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** A picture file, as a picker answers. */
    public static Uri photo() throws Exception {
        File file = File.createTempFile("photo", ".png");
        Files.write(file.toPath(), png());
        return Uri.fromFile(file);
    }

    /** Waits for the screen to close, collecting garbage meanwhile (Picasso holds its targets weakly). */
    public static void finish(Activity activity) throws Exception {
        Backend.waitFor(() -> {
            System.gc();
            // Picasso hands over finished images in batches, 200 ms apart.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return activity.isFinishing();
        });
    }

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
