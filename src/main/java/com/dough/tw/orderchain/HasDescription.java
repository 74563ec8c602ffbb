package com.dough.tw.orderchain;

import com.dough.boule.Bouleable;
import com.dough.boule.Key;

/** Something shown with a text description, observable under {@link Property#description}. */
public interface HasDescription extends Bouleable {
    enum Property implements Key {
        description
    }

    String getDescription();
}
