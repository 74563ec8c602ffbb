/*
 * Serves as the column manager for the capital-requirements table. The constructor registers every
 * user-selectable and fixed column type with the paginated base manager and computes the sorted
 * list of selectable columns once.
 */
package tasty.ui.position;

import dagger.Reusable;

import java.util.List;

import javax.inject.Inject;

import jsinterop.annotations.JsProperty;

import tasty.runloop.RunLoop;
import tasty.ui.boule.table.BouleColumnMetaFactory;
import tasty.ui.boule.table.BouleColumnTextBundleFactory;
import tasty.ui.boule.table.BouleColumnType;
import tasty.ui.boule.table.BoulePaginatedColumnsManager;
import tasty.ui.boule.table.CapitalRequirementsColumnType;
import tasty.ui.boule.table.FixedCapitalRequirementsColumnType;

@Reusable
public class CapitalRequirementsPaginatedColumnsManager extends BoulePaginatedColumnsManager<CapitalRequirementsRow, FixedCapitalRequirementsColumnType, CapitalRequirementsColumnType> {
	private final List<BouleColumnType<CapitalRequirementsRow>> sortedSelectableColumns;

	@Inject
	public CapitalRequirementsPaginatedColumnsManager(RunLoop runLoop, BouleColumnMetaFactory bouleColumnMetaFactory, BouleColumnTextBundleFactory bouleColumnTextBundleFactory) {
		super(runLoop, bouleColumnMetaFactory, bouleColumnTextBundleFactory);
		setUserSelectedColumnTypes(CapitalRequirementsColumnType.values());
		setFixedColumnTypes(FixedCapitalRequirementsColumnType.values());
		// sortColumns runs only here, so the getter always returns this same list built from all
		// selectable column types.
		sortedSelectableColumns = sortColumns(CapitalRequirementsColumnType.values());
	}

	@JsProperty
	List<BouleColumnType<CapitalRequirementsRow>> getSortedSelectableColumns() {
		return sortedSelectableColumns;
	}
}
