/*
 * Writes users, pets and posts straight into the test server's store, bypassing network requests.
 * Each write holds the store's monitor and takes its id from `store.newId()` and its time from
 * `Store.now()`. `HomeTab` only hosts the home container fragment in the activity's content view.
 */
package com.dallero.home;

import android.os.Bundle;

import com.dallero.BaseActivity;
import com.dallero.Backend;
import com.dallero.server.Store;
import com.dallero.settings.IndexContainerFragment;

/** Users, pets and posts put straight into the test server's store, and a host for the home tab. */
public final class HomeFixtures {

    public static Store.User user(String name) {
        Store store = Backend.server.store();
        synchronized (store) {
            // Locking the store keeps this insert consistent with any other access that
            // synchronizes on it.
            return store.addUser(name);
        }
    }

    public static Store.Pet pet(String ownerId, String nickname) {
        Store store = Backend.server.store();
        synchronized (store) {
            Store.Pet pet = new Store.Pet();
            pet.id = store.newId();
            pet.ownerId = ownerId;
            pet.nickname = nickname;
            pet.created = Store.now();
            store.pets.put(pet.id, pet);
            return pet;
        }
    }

    public static Store.Post post(Store.Pet pet, String text) {
        Store store = Backend.server.store();
        synchronized (store) {
            Store.Post post = new Store.Post();
            post.id = store.newId();
            // Every fixture post gets type "talk", which the detail intents are later checked to
            // carry.
            post.type = "talk";
            // The author is taken from the pet's owner, so the pet must be created before the
            // post.
            post.userId = pet.ownerId;
            post.petId = pet.id;
            post.text = text;
            post.created = Store.now();
            store.posts.put(post.id, post);
            return post;
        }
    }

    /** Hosts the home tab as MainActivity does (MainActivity itself is another area's). */
    public static class HomeTab extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // With saved state the fragment manager restores the fragment itself, so adding it
            // again would stack a second copy.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().add(android.R.id.content, new IndexContainerFragment()).commit();
            }
        }
    }
}
