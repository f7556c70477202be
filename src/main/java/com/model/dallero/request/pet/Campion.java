/*
 * Plain data holder for one ranking entry, a user or a pet, with a flag for the entry parsed from
 * last_champion.
 */
package com.model.dallero.request.pet;

import com.model.dallero.request.timeline.ImageInfo;

public class Campion {
    public String userName;
    public String petName;
    public String identity;

    public int active;
    public ImageInfo avatar;

    public boolean isLastCampion;
}
