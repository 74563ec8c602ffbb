/*
 * Injectable sort state for the capital requirements table rows; Dagger may reuse one instance.
 */
package tasty.ui.position;

import dagger.Reusable;

import javax.inject.Inject;

import tasty.ui.boule.table.BouleTableSortState;

@Reusable
public class CapitalRequirementsTableState extends BouleTableSortState<CapitalRequirementsRow>  {
    @Inject
    public CapitalRequirementsTableState() {

    }
}
