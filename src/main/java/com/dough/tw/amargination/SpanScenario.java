package com.dough.tw.amargination;

/** The sixteen risk scenarios of CME SPAN: the underlying moves by a fraction of its scan range, volatility up or down. */
public enum SpanScenario {
    SCENARIO_1("Unchanged, Vol Up"),
    SCENARIO_2("Unchanged, Vol Down"),
    SCENARIO_3("Up 1/3, Vol Up"),
    SCENARIO_4("Up 1/3, Vol Down"),
    SCENARIO_5("Down 1/3, Vol Up"),
    SCENARIO_6("Down 1/3, Vol Down"),
    SCENARIO_7("Up 2/3, Vol Up"),
    SCENARIO_8("Up 2/3, Vol Down"),
    SCENARIO_9("Down 2/3, Vol Up"),
    SCENARIO_10("Down 2/3, Vol Down"),
    SCENARIO_11("Up 3/3, Vol Up"),
    SCENARIO_12("Up 3/3, Vol Down"),
    SCENARIO_13("Down 3/3, Vol Up"),
    SCENARIO_14("Down 3/3, Vol Down"),
    SCENARIO_15("Up Extreme (35%)"),
    SCENARIO_16("Down Extreme (35%)");

    private final String title;

    SpanScenario(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }
}
