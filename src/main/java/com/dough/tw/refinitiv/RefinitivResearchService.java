package com.dough.tw.refinitiv;

import androidx.annotation.Nullable;

import com.dough.trade.model.Security;

import dagger.Reusable;

import javax.inject.Inject;

/** Refinitiv's company research: the logo of a company. */
@Reusable
public class RefinitivResearchService {
    static final String LOGO_URL = "https://research.refinitiv.com/logos/";

    @Inject
    public RefinitivResearchService() {
    }

    /** The logo of the company a stock (or its option) is of; null for anything else. */
    @Nullable
    public String getCompanyLogoUrl(@Nullable Security security) {
        if (null == security || !security.getUnderlyingSecurity().getAssetType().isStock()) {
            return null;
        }
        return LOGO_URL + security.getUnderlyingSecurity().getSymbol() + ".png";
    }
}
