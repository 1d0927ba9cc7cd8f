// Stand-in for ArcGIS Runtime's GraphicsOverlay (not served here): keeps graphics, visibility and
// opacity, and has its MapView redraw when they change.
package com.esri.arcgisruntime.mapping.view;

import com.esri.arcgisruntime.geometry.Envelope;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class GraphicsOverlay {
    private final List<Graphic> graphics = new Watched<>(g -> g.overlay = this, this::changed);
    private boolean visible = true;
    float opacity = 1;
    MapView view;

    /**
     * This is a plain List, where ArcGIS Runtime returns a ListenableList, so callers cannot add
     * change listeners; each change here only asks the view to redraw.
     */
    public List<Graphic> getGraphics() {
        return graphics;
    }

    /** The box around all graphics, or null when there are none. */
    public Envelope getExtent() {
        Envelope all = null;
        for (Graphic graphic : graphics) {
            if (graphic.getGeometry() == null) continue;
            Envelope e = graphic.getGeometry().getExtent();
            all = all == null ? e : new Envelope(Math.min(all.getXMin(), e.getXMin()), Math.min(all.getYMin(), e.getYMin()),
                    Math.max(all.getXMax(), e.getXMax()), Math.max(all.getYMax(), e.getYMax()), all.getSpatialReference());
        }
        return all;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        changed();
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
        changed();
    }

    void changed() {
        if (view != null) view.postInvalidate();
    }

    /** A list that hands each added item to its owner and reports every change. */
    static final class Watched<E> extends AbstractList<E> {
        private final List<E> items = new ArrayList<>();
        private final Consumer<E> adopt;
        private final Runnable changed;

        Watched(Consumer<E> adopt, Runnable changed) {
            this.adopt = adopt;
            this.changed = changed;
        }

        @Override
        public E get(int index) {
            return items.get(index);
        }

        @Override
        public int size() {
            return items.size();
        }

        @Override
        public void add(int index, E item) {
            items.add(index, item);
            adopt.accept(item);
            changed.run();
        }

        @Override
        public E set(int index, E item) {
            E old = items.set(index, item);
            adopt.accept(item);
            changed.run();
            return old;
        }

        @Override
        public E remove(int index) {
            E old = items.remove(index);
            changed.run();
            return old;
        }
    }
}
