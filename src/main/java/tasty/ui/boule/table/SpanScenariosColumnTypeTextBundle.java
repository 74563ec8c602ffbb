/*
 * Builds the header titles for the sixteen span scenario columns by handing the base bundle every
 * column type followed by column/title pairs. Each title is read from the SpanScenario constant
 * with the same number, so the headers follow whatever text that model gives its scenarios rather
 * than text written here.
 */
package tasty.ui.boule.table;

import com.dough.tw.amargination.SpanScenario;

import tasty.ui.util.TitleLookup;

public class SpanScenariosColumnTypeTextBundle extends BouleColumnTextBundle<SpanScenariosColumnType> {

    public SpanScenariosColumnTypeTextBundle() {
        // Pairs must keep matching numbers: SCENARIO_n of the column enum goes with
        // SpanScenario.SCENARIO_n, and a mismatch would put one scenario's title over another
        // scenario's data. Each pair passes a single string, so no separate compact or descriptive
        // text is given.
        super(
                SpanScenariosColumnType.values(),

                SpanScenariosColumnType.SCENARIO_1,
                TitleLookup.titles(SpanScenario.SCENARIO_1.getTitle()),

                SpanScenariosColumnType.SCENARIO_2,
                TitleLookup.titles(SpanScenario.SCENARIO_2.getTitle()),

                SpanScenariosColumnType.SCENARIO_3,
                TitleLookup.titles(SpanScenario.SCENARIO_3.getTitle()),

                SpanScenariosColumnType.SCENARIO_4,
                TitleLookup.titles(SpanScenario.SCENARIO_4.getTitle()),

                SpanScenariosColumnType.SCENARIO_5,
                TitleLookup.titles(SpanScenario.SCENARIO_5.getTitle()),

                SpanScenariosColumnType.SCENARIO_6,
                TitleLookup.titles(SpanScenario.SCENARIO_6.getTitle()),

                SpanScenariosColumnType.SCENARIO_7,
                TitleLookup.titles(SpanScenario.SCENARIO_7.getTitle()),

                SpanScenariosColumnType.SCENARIO_8,
                TitleLookup.titles(SpanScenario.SCENARIO_8.getTitle()),

                SpanScenariosColumnType.SCENARIO_9,
                TitleLookup.titles(SpanScenario.SCENARIO_9.getTitle()),

                SpanScenariosColumnType.SCENARIO_10,
                TitleLookup.titles(SpanScenario.SCENARIO_10.getTitle()),

                SpanScenariosColumnType.SCENARIO_11,
                TitleLookup.titles(SpanScenario.SCENARIO_11.getTitle()),

                SpanScenariosColumnType.SCENARIO_12,
                TitleLookup.titles(SpanScenario.SCENARIO_12.getTitle()),

                SpanScenariosColumnType.SCENARIO_13,
                TitleLookup.titles(SpanScenario.SCENARIO_13.getTitle()),

                SpanScenariosColumnType.SCENARIO_14,
                TitleLookup.titles(SpanScenario.SCENARIO_14.getTitle()),

                SpanScenariosColumnType.SCENARIO_15,
                TitleLookup.titles(SpanScenario.SCENARIO_15.getTitle()),

                SpanScenariosColumnType.SCENARIO_16,
                TitleLookup.titles(SpanScenario.SCENARIO_16.getTitle())
        );
    }
}
