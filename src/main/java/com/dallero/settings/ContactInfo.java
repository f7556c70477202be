package com.dallero.settings;

import android.net.Uri;

public class ContactInfo {
    public String name;
    public String phone;
    public Uri imageUrl;
}
