package com.dough.model;

import com.dough.util.ArrayProxy;

/** The watchlists of one kind (personal or public), loaded once their request completed. */
public class Watchlists extends ArrayProxy<Watchlist> {
    private boolean loaded;

    public boolean isLoaded() {
        return this.loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
