package com.selvidor.ui.adapter;

/**
 * A selection dialog row with an icon before each text.
 */
public class SelectionDialogWithIconAdapter extends SelectionDialogAdapter {

    public SelectionDialogWithIconAdapter(String[] array, int[] icons, boolean setLastItemColor) {
        super(array, icons, setLastItemColor);
    }
}
