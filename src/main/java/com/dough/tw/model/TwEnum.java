package com.dough.tw.model;

/** A constant the API names by a display name ("Order Chains"). */
public interface TwEnum {
    String getDisplayName();
}
