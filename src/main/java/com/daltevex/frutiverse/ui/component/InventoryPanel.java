/*
 * Builds a bottom-left cargo window with a header label, a capacity bar and a scrollable list of
 * item counts for the player ship's inventory. Each draw queues updateItems on the shared Updates
 * collection. That step refreshes the header text and rebuilds the list only when the item count
 * differs from the last run. The capacity bar reads its maximum and value from the same inventory
 * through CapacityValue, so it follows the inventory without being rebuilt.
 */
package com.daltevex.frutiverse.ui.component;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.daltevex.frutiverse.core.UiConfig;
import com.daltevex.frutiverse.inventory.Inventory;
import com.daltevex.frutiverse.inventory.Item;
import com.daltevex.frutiverse.inventory.Resource;
import com.daltevex.frutiverse.service.LevelService;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.ui.component.Bar;
import com.daltevex.gamecore.utils.collection.Updates;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InventoryPanel extends Table {
    private final LevelService levelService;
    private final Updates updates;
    private final Skin skin;

    private final Label header;
    private final Bar capacityBar;
    private final Table itemList = new Table();

    /**
     * Item count seen at the last rebuild; -1 makes the first update rebuild for any non-negative
     * count.
     */
    private int lastItemCount = -1;

    public InventoryPanel(Updates updates, Skin skin) {
        this.levelService = ContextManager.getService(LevelService.class);
        this.updates = updates;
        this.skin = skin;

        setFillParent(true);
        align(Align.bottomLeft);

        Table content = new Table();
        content.top();
        content.setBackground(skin.getDrawable("window"));

        header = new Label("Cargo", skin);
        capacityBar = new Bar("energy", 8, new CapacityValue());

        itemList.top();
        itemList.defaults().growX().padLeft(UiConfig.tablePad).padRight(UiConfig.tablePad);

        ScrollPane scrollPane = new ScrollPane(itemList, skin);
        // Horizontal scrolling is disabled, so rows keep the panel width and only vertical
        // scrolling remains.
        scrollPane.setScrollingDisabled(true, false);

        content.add(header).padLeft(UiConfig.tablePad).growX().row();
        content.add(capacityBar).minSize(350, 14).growX().row();
        content.add(scrollPane).grow().row();

        add(content).size(400, 250).pad(UiConfig.tablePad);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // The refresh is queued on Updates rather than done inline, and it is queued again on
        // every draw.
        updates.add(this::updateItems);
    }

    private void updateItems() {
        Inventory inventory = levelService.getPlayer().getInventory();
        header.setText("Cargo " + inventory.getItemsCount() + "/" + inventory.getCapacity());

        // Only the count is compared, so a change in which items are held that leaves the count
        // equal does not rebuild the list.
        if (lastItemCount != inventory.getItemsCount()) {
            lastItemCount = inventory.getItemsCount();
            rebuildItemList(inventory.getItems());
        }
    }

    private void rebuildItemList(List<Item> items) {
        // Old rows are removed first; otherwise each rebuild would append to the previous rows.
        itemList.clear();

        // Group resources by type
        Map<Resource.Type, Integer> resourceCounts = new LinkedHashMap<>();
        int otherCount = 0;

        // The LinkedHashMap keeps types in the order first met: items [A, B, A, non-resource] give
        // rows A x2, B x1, then Other x1.
        for (Item item : items) {
            if (item instanceof Resource resource) {
                resourceCounts.merge(resource.getType(), 1, Integer::sum);
            } else {
                otherCount++;
            }
        }

        // Display resources
        for (Map.Entry<Resource.Type, Integer> entry : resourceCounts.entrySet()) {
            Label label = new Label(entry.getKey().getName() + "  x" + entry.getValue(), skin, "small");
            itemList.add(label).row();
        }

        // The Other row appears only when at least one non-resource item exists, and it always
        // comes below the resource rows.
        if (otherCount > 0) {
            Label label = new Label("Other  x" + otherCount, skin, "small");
            itemList.add(label).row();
        }
    }

    /**
     * Reads the live inventory on every call, so the bar follows capacity and count without being
     * notified.
     */
    private class CapacityValue implements Bar.ValueProvider {
        @Override
        public float getMaximum() {
            return levelService.getPlayer().getInventory().getCapacity();
        }

        @Override
        public float getValue() {
            return levelService.getPlayer().getInventory().getItemsCount();
        }
    }
}
