package com.google.android.libraries.places.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** Part of the Places replacement (see {@link Place}): the parts of an address, parcelable. */
public class AddressComponents implements Parcelable {

    private final List<AddressComponent> components;

    /**
     * Public here, where in the Places SDK the class is abstract and made through
     * AddressComponents.newInstance.
     */
    public AddressComponents(List<AddressComponent> components) {
        this.components = components;
    }

    public List<AddressComponent> asList() {
        return components;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(components.size());
        for (AddressComponent component : components) {
            dest.writeString(component.getName());
            dest.writeStringList(component.getTypes());
        }
    }

    public static final Creator<AddressComponents> CREATOR = new Creator<AddressComponents>() {
        @Override
        public AddressComponents createFromParcel(Parcel source) {
            List<AddressComponent> components = new ArrayList<>();
            for (int size = source.readInt(); size > 0; size--) {
                String name = source.readString();
                List<String> types = new ArrayList<>();
                source.readStringList(types);
                components.add(new AddressComponent(name, types));
            }
            return new AddressComponents(components);
        }

        @Override
        public AddressComponents[] newArray(int size) {
            return new AddressComponents[size];
        }
    };
}
