/*
 * Unlike the Places SDK's Place, an abstract class whose data comes from Google's servers, these
 * places are fixed and built only from a bundled JSON list.
 */
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the Places replacement (see {@link com.google.android.libraries.places.api.Places}): a
 * place of the address list in places.json, read once from the class path.
 */
public class Place {

    /**
     * Three fields only, where the SDK's Field enum has many more, such as ID and NAME.
     */
    public enum Field {FORMATTED_ADDRESS, LOCATION, ADDRESS_COMPONENTS}

    private static List<Place> places;

    private final String id;
    private final String formattedAddress;
    private final LatLng location;
    private final AddressComponents addressComponents;

    private Place(String id, String formattedAddress, LatLng location, AddressComponents addressComponents) {
        this.id = id;
        this.formattedAddress = formattedAddress;
        this.location = location;
        this.addressComponents = addressComponents;
    }

    public String getId() {
        return id;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public LatLng getLocation() {
        return location;
    }

    public AddressComponents getAddressComponents() {
        return addressComponents;
    }

    /**
     * The Places SDK has no such method; a missing file, bad JSON or a missing key ends in
     * IllegalStateException.
     */
    public static synchronized List<Place> all() {
        if (places == null) {
            places = new ArrayList<>();
            try (InputStream in = Place.class.getResourceAsStream("/places.json")) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                JSONArray array = new JSONArray(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject place = array.getJSONObject(i);
                    List<AddressComponent> components = new ArrayList<>();
                    JSONArray componentArray = place.getJSONArray("components");
                    for (int j = 0; j < componentArray.length(); j++) {
                        JSONObject component = componentArray.getJSONObject(j);
                        List<String> types = new ArrayList<>();
                        for (int k = 0; k < component.getJSONArray("types").length(); k++) {
                            types.add(component.getJSONArray("types").getString(k));
                        }
                        components.add(new AddressComponent(component.getString("name"), types));
                    }
                    places.add(new Place(place.getString("id"), place.getString("address"),
                            new LatLng(place.getDouble("lat"), place.getDouble("lng")), new AddressComponents(components)));
                }
            } catch (IOException | JSONException | NullPointerException e) {
                throw new IllegalStateException("places.json could not be read", e);
            }
        }
        return places;
    }
}
