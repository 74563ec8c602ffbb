package com.dough.tw.refinitiv;

/** The topics of Refinitiv's top news. */
public enum RefinitivTopNewsTopic {
    UsCompanies
}
