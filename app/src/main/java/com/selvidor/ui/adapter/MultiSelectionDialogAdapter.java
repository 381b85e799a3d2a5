package com.selvidor.ui.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a multiple choice dialog: every selected position shows the check mark.
 */
public class MultiSelectionDialogAdapter extends SingleChoiseDialogAdapter {
    private List<Integer> selectedPositions = new ArrayList<Integer>();

    public MultiSelectionDialogAdapter(List<String> list, Integer[] pics, List<String> tips, List<Integer> selectedPositions) {
        super(list, pics, tips, -1);
        refreshList(selectedPositions);
    }

    /**
     * Copies the positions; the caller then calls notifyDataSetChanged.
     */
    public void refreshList(List<Integer> selectedPositions) {
        this.selectedPositions = new ArrayList<Integer>(selectedPositions);
    }

    @Override
    protected boolean isChecked(int position) {
        return selectedPositions.contains(position);
    }
}
