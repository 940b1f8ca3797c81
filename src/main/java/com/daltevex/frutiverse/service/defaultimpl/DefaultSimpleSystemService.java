/*
 * Holds the current SimpleSolarSystem given to setLevel and returns it from getLevel; it is null
 * until setLevel is first called.
 */
package com.daltevex.frutiverse.service.defaultimpl;

import com.daltevex.frutiverse.service.SimpleSystemService;
import com.daltevex.frutiverse.solarsystem.simplesystem.SimpleSolarSystem;

public class DefaultSimpleSystemService implements SimpleSystemService {

    private SimpleSolarSystem system;

    @Override
    public void setLevel(SimpleSolarSystem system) {
        this.system = system;
    }

    @Override
    public SimpleSolarSystem getLevel() {
        return system;
    }
}
