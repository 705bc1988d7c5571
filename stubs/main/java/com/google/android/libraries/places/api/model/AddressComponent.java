package com.google.android.libraries.places.api.model;

import java.util.List;

/** Part of the Places replacement (see {@link Place}): one part of an address and its types. */
public class AddressComponent {

    private final String name;
    private final List<String> types;

    public AddressComponent(String name, List<String> types) {
        this.name = name;
        this.types = types;
    }

    public String getName() {
        return name;
    }

    public List<String> getTypes() {
        return types;
    }
}
