/*
 * Sorting helpers for the capital requirements table, kept in an enum with the single constant $
 * and used through its static methods.
 */
package tasty.ui.position;

import java.util.Comparator;

public enum CapitalRequirementsUtil {
    $;

    /**
     * Two rows count as siblings of one kind when their indentation, runtime class and parent all
     * match.
     */
    public static boolean isSameHierarchyAndType(CapitalRequirementsRow r1, CapitalRequirementsRow r2) {
        return r1.getIndentationLevel() == r2.getIndentationLevel()
                && r1.getClass().equals(r2.getClass())
                && r1.getParent().equals(r2.getParent());
    }

    public static Comparator<CapitalRequirementsRow> createComparator(Comparator<CapitalRequirementsRow> columnComparator) {
        // Any comparison involving the root row returns -1. Position rows are compared through
        // their parent group. Rows that are not siblings of one kind are replaced by their top
        // ancestor before the column comparator runs, so rows in different branches are ordered by
        // those ancestors.
        return (r1, r2) -> {
            if (r1 instanceof CapitalRequirementsRootRow || r2 instanceof CapitalRequirementsRootRow)
                return -1;
            if (r1 instanceof CapitalRequirementsPositionEntryRow)
                r1 = r1.getParent();
            if (r2 instanceof CapitalRequirementsPositionEntryRow)
                r2 = r2.getParent();

            if (null != r1.getRootParent()) {
                if (isSameHierarchyAndType(r1, r2))
                    return columnComparator.compare(r1, r2);
                else
                    r1 = r1.getRootParent();
            }
            if (null != r2.getRootParent()) {
                if (isSameHierarchyAndType(r2, r1))
                    return columnComparator.compare(r1, r2);
                else
                    r2 = r2.getRootParent();
            }

            return columnComparator.compare(r1, r2);
        };
    }
}
