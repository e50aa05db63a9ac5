/*
 * Presents a database cursor with some rows hidden and some integer values replaced, both decided
 * per row by a CursorOverrides built for the account. The constructor scans every row once to
 * record the hidden positions. All move methods then go through moveToPosition, which maps an
 * overlay position to a wrapped one, and getInt checks overrides keyed by the row's id and root.
 */
package com.melletix.k9.cursor;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.StaleDataException;

import java.util.ArrayList;
import java.util.List;

/**
 * Cursor overlay that can skip values and override values of the underlying cursor.
 * 
 * <p>Note: The underlying cursor object may not be closed while this overlay is active! It will
 * be closed when the {@link #close()} method of this class is called.</p>
 */
public class OverlayCursor extends CursorWrapper {

    private CursorOverrides overrides;
    /**
     * Wrapped positions of hidden rows, in ascending order because they are added during a forward
     * scan; moveToPosition relies on that order to stop early.
     */
    private List<Integer> skippedPositions = new ArrayList<Integer>();
    
    private int idColumn;
    private int folderIdColumn;
    private int rootColumn;

    /**
     * Overlay position, starting before the first row; only read when at least one row is hidden.
     */
    private int position = -1;

    
    public OverlayCursor(String accountUuid, Cursor wrappedCursor, Context context) {
        super(wrappedCursor);
        
        try {
            overrides = CursorOverrides.create(accountUuid, context);
            
            idColumn = wrappedCursor.getColumnIndex("id");
            folderIdColumn = wrappedCursor.getColumnIndex("folder_id");
            rootColumn = wrappedCursor.getColumnIndex("root");
            
            // id and folder_id decide skipping, and id and root key the value overrides.
            if (idColumn == -1 || folderIdColumn == -1 || rootColumn == -1) {
                throw new IllegalArgumentException("The supplied cursor needs to contain the " +
                        "following columns: id, folder_id, root");
            }
            
            // Scan through the cursor once to find all entries that need to be skipped.
            while (wrappedCursor.moveToNext()) {
                long uid = wrappedCursor.getLong(idColumn);
                long folderId = wrappedCursor.getLong(folderIdColumn);
                
                if (overrides.isSkipped(uid, folderId)) {
                    skippedPositions.add(wrappedCursor.getPosition());
                }
            }
            
            // The scan left the wrapped cursor past the end, so it is rewound here.
            wrappedCursor.moveToFirst();
            
            // Move the cursor before the first row so getPosition() and isLast() behave like
            // with a non-decorated cursor.
            wrappedCursor.moveToPrevious();
        } catch (StaleDataException e) {
        	// A stale cursor is only logged, so construction completes, possibly with an
        	// incomplete skip list.
        	e.printStackTrace();
        }
    }
    
    @Override
    public int getCount() {
        return super.getCount() - skippedPositions.size();
    }
    
    @Override
    public int getInt(int columnIndex) {
        // A per-row override wins over a per-root override, and either is parsed as an integer, so
        // a non-numeric override throws NumberFormatException.
        long uid = getLong(idColumn);
        long rootId = getLong(rootColumn);
        String columnName = getColumnName(columnIndex);
        
        String overridenValue = overrides.overrideValue(uid, columnName);
        if (overridenValue != null) {
            return Integer.parseInt(overridenValue);
        }
        
        overridenValue = overrides.rootOverrideValue(rootId, columnName);
        if (overridenValue != null) {
            return Integer.parseInt(overridenValue);
        }
        
        return super.getInt(columnIndex);
    }
    
    @Override
    public int getPosition() {
        if (skippedPositions.isEmpty()) {
            return super.getPosition();
        }
        
        return position;
    }
    
    @Override
    public boolean isLast() {
        if (skippedPositions.isEmpty()) {
            return super.isLast();
        }
        
        // If trailing rows are hidden, the wrapped cursor's isLast would be wrong, so the overlay
        // count decides.
        return position == getCount() - 1;
    }
    
    @Override
    public boolean move(int offset) {
        return moveToPosition(getPosition() + offset);
    }
    
    @Override
    public boolean moveToFirst() {
        return moveToPosition(0);
    }
    
    @Override
    public boolean moveToLast() {
        return moveToPosition(getCount() - 1);
    }
    
    @Override
    public boolean moveToNext() {
        return moveToPosition(getPosition() + 1);
    }
    
    @Override
    public boolean moveToPosition(int position) {
        if (skippedPositions.isEmpty()) {
            return super.moveToPosition(position);
        }
        
        // Stored even when out of range, so a failed move still changes getPosition.
        this.position = position;
        
        // Find the position in the wrapped cursor
        int p = position;
        // Each hidden row at or before the running target pushes it one further. With hidden [1,
        // 3] and overlay position 2: 1<=2 gives 3, then 3<=3 gives 4, so wrapped row 4 is used.
        for (Integer skipped : skippedPositions) {
            if (skipped <= p) {
                p++;
            } else {
                break;
            }
        }
        
        return super.moveToPosition(p);
    }
    
    @Override
    public boolean moveToPrevious() {
        return moveToPosition(getPosition() - 1);
    }
    
}
