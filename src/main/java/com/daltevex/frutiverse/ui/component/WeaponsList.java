/*
 * Keeps a bottom-right panel listing the player's mounted weapons as WeaponInfo rows. It fills its
 * parent so the fixed-size panel can be anchored to the corner. It registers on the event bus in
 * the constructor and unregisters in dispose. Mount and unmount events for ships other than the
 * player are ignored; for the player, rows are added or removed by tasks handed to the shared
 * Updates collection rather than immediately.
 */
package com.daltevex.frutiverse.ui.component;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.daltevex.frutiverse.core.UiConfig;
import com.daltevex.frutiverse.inventory.weapon.event.WeaponMounted;
import com.daltevex.frutiverse.inventory.weapon.event.WeaponUnmounted;
import com.daltevex.frutiverse.service.LevelService;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.EventBusService;
import com.daltevex.gamecore.utils.collection.Updates;

import org.greenrobot.eventbus.Subscribe;

public class WeaponsList extends Table implements Disposable {
    private final LevelService levelService;
    private final EventBusService busService;

    private final Updates updates;
    private final Skin skin;

    private final Table weapons = new Table();

    public WeaponsList(Updates updates, Skin skin) {
        this.levelService = ContextManager.getService(LevelService.class);
        this.busService = ContextManager.getEventBusService();

        this.updates = updates;
        this.skin = skin;

        setFillParent(true);
        align(Align.bottomRight);
        add(weapons).size(UiConfig.weaponsWidth, 200).pad(UiConfig.tablePad);

        // Rows stack from the top of the 200-high panel.
        weapons.top();
        weapons.setBackground(skin.getDrawable("window"));

        busService.register(this);
    }

    @Subscribe
    public void onWeaponUnmounted(WeaponUnmounted unmounted) {
        Ship player = levelService.getPlayer();
        if (unmounted.getShip().equals(player)) {
            updates.add(() -> weapons.getChildren().forEach(cell -> {
                // Every child of weapons is assumed to be a WeaponInfo, and each row whose weapon
                // equals the unmounted one is removed.
                WeaponInfo weaponInfo = (WeaponInfo) cell;
                if (weaponInfo.getWeapon().equals(unmounted.getWeapon())) {
                    weaponInfo.remove();
                }
            }));
        }
    }

    @Subscribe
    public void onWeaponMounted(WeaponMounted mounted) {
        Ship player = levelService.getPlayer();
        if (mounted.getShip().equals(player)) {
            // Each mount appends a full-width row, so the order of mounts sets the order of the
            // list.
            updates.add(() -> weapons.add(new WeaponInfo(updates, skin, mounted.getWeapon())).growX().row());
        }
    }

    @Override
    public void dispose() {
        busService.unregister(this);
    }
}
