/*
 * A typed wrapper over a libGDX Preferences store. Each Attribute supplies a key and a default
 * value. The put overloads write a value under that key and flush, and the getters read it back,
 * falling back to the default. Colours are stored as strings and parsed back with Color.valueOf.
 */
package com.daltevex.gamecore.config;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.daltevex.gamecore.utils.RandomGenerator;

public class ApplicationConfig {

    private Preferences config;

    public ApplicationConfig(String configName) {
        config = Gdx.app.getPreferences(configName);
    }

    public void putAttribute(Attribute attrib, boolean value) {
        config.putBoolean(attrib.getKey(), value);
        // Flushing after every put saves each change at once, at the cost of one write per call.
        config.flush();
    }

    public void putAttribute(Attribute attrib, int value) {
        config.putInteger(attrib.getKey(), value);
        config.flush();
    }

    public void putAttribute(Attribute attrib, float value) {
        config.putFloat(attrib.getKey(), value);
        config.flush();
    }

    public void putAttribute(Attribute attrib, String value) {
        config.putString(attrib.getKey(), value);
        config.flush();
    }

    public void putAttribute(Attribute attrib, long value) {
        config.putLong(attrib.getKey(), value);
        config.flush();
    }

    public void putAttribute(Attribute attrib, Color value) {
        config.putString(attrib.getKey(), value != null ? value.toString() : null);
        config.flush();
    }

    public boolean getBoolean(Attribute attrib) {
        // Each getter casts the default to its own type. A default of another type throws
        // ClassCastException, and a null default throws NullPointerException when unboxed.
        return config.getBoolean(attrib.getKey(), (Boolean) attrib.getDefaultVal());
    }

    public String getString(Attribute attrib) {
        return config.getString(attrib.getKey(), (String) attrib.getDefaultVal());
    }

    public float getFloat(Attribute attrib) {
        return config.getFloat(attrib.getKey(), (Float) attrib.getDefaultVal());
    }

    public int getInteger(Attribute attrib) {
        return config.getInteger(attrib.getKey(), (Integer) attrib.getDefaultVal());
    }

    public long getLong(Attribute attrib) {
        return config.getLong(attrib.getKey(), (Long) attrib.getDefaultVal());
    }

    public Color getColor(Attribute attrib) {
        // The fallback is the default's toString, so a Color default gives its hex string, which
        // valueOf parses back. A null default throws NullPointerException.
        String str = config.getString(attrib.getKey(), attrib.getDefaultVal().toString());
        return Color.valueOf(str);
    }

    private static Color getRandomColor() {
        RandomGenerator rand = new RandomGenerator(System.currentTimeMillis() / 8369);
        return rand.randomColor();
    }

    public interface Attribute {
        String getKey();
        Object getDefaultVal();
    }

}
