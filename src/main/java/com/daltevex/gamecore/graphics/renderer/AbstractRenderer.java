/*
 * Base for renderers that draw one wrapped object: it holds the object and a z-index, and orders
 * renderers by z-index. Two renderers count as equal when they are of the same class and wrap
 * equal objects. Subclasses supply render(), visibility defaults to true, and dispose does nothing
 * here.
 */
package com.daltevex.gamecore.graphics.renderer;

import com.badlogic.gdx.utils.Disposable;
import com.daltevex.gamecore.config.GameConstantsService;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.AssetsService;
import com.daltevex.gamecore.service.ShaderService;

import java.util.Objects;

import lombok.Getter;

public abstract class AbstractRenderer<T> implements Renderer<T>, Disposable {
    /**
     * Services are looked up from ContextManager when each renderer is built, so the context must
     * be set up before any renderer is constructed.
     */
    protected final AssetsService assetsService = ContextManager.getAssetsService();
    protected final GameConstantsService constantsService = ContextManager.getConstantsService();
    protected final ShaderService shaderService = ContextManager.getService(ShaderService.class);
    @Getter
    protected T object;
    protected int zIdx;

    public AbstractRenderer(T object) {
        this(object, 0);
    }

    public AbstractRenderer(T object, int zIdx) {
        this.object = object;
        this.zIdx = zIdx;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public int compareTo(Renderer o) {
        return Integer.compare(zIdx, o.getZIdx());
    }

    @Override
    public final int getZIdx() {
        return zIdx;
    }

    public void setZIdx(int zIdx) {
        this.zIdx = zIdx;
    }

    /**
     * Gives the larger of the world's two dimensions, e.g. 16 for a 16 by 9 world.
     */
    protected final float getWorldSize() {
        return Math.max(constantsService.getWorldWidth(), constantsService.getWorldHeight());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        AbstractRenderer<?> that = (AbstractRenderer<?>) o;

        // Two renderers that wrap null count as equal.
        return Objects.equals(that.object, object);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(object);
    }

    @Override
    public void dispose() {
    }
}
