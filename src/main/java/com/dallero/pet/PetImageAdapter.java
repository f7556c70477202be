/*
 * Builds the rows of a horizontal pet strip. Each row shows the pet's image cropped to a 100-pixel
 * circle, and a selection marker appears only on the pet whose name equals the one given to the
 * constructor. The row's ImageView is kept in the view tag, so recycled rows skip the lookup.
 */
package com.dallero.pet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dallero.R;
import com.dallero.base.BaseListAdapter;
import com.dallero.utils.CircleImageTransaction;
import com.model.dallero.request.pet.Pet;

import java.util.List;

public class PetImageAdapter extends BaseListAdapter<Pet> {

    /**
     * The marker is chosen by name, so every pet carrying this name is marked.
     */
    private String petName;

    public PetImageAdapter(Context context, List<Pet> pets, String petName) {
        super(context, pets);
        this.petName = petName;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ImageView imageView = null;
        // A fresh row is inflated only when there is no recycled view to reuse.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.select_pet_layout, null);
            imageView = (ImageView) view.findViewById(R.id.pet_image);
            view.setTag(imageView);
        } else {
            imageView = (ImageView) view.getTag();
        }

        Pet pet = getItem(position);
        // mark the currently selected pet
        if (pet.name.equals(petName)) {
            view.findViewById(R.id.select_tag).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.select_tag).setVisibility(View.GONE);
        }
        // The image is cut to a circle before centerCrop fits it into the view.
        picasso.load(pet.imageInfo.originUrl).resize(100, 100).transform(new CircleImageTransaction(100)).centerCrop().into(imageView);
        return view;
    }
}
