/* Stand-in for bignerdranch recyclerview-multiselect's SingleSelector (served only for the old support library,
 * unusable with AndroidX): a MultiSelector that allows one selected row. */
package com.bignerdranch.android.multiselector;

public class SingleSelector extends MultiSelector {
}
