/*
 * Plain parameter holder for adding a pet; gender starts with a fixed non-null default.
 */
package com.model.dallero.request.pet;

public class AddPetParams {

    public String repoId;

    public String type;

    public byte[] bytes;

    public String name;

    public long date;

    public String gender = "母";

    public String desc;
}
