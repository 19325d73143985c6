/*
 * Quick Settings tile that always shows as active; a tap relaunches the app at LaunchActivity with
 * a MainTileService source extra and closes the panel.
 */
package com.tallavia.Thermometer;

import android.content.Intent;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

public class MainTileService extends TileService {
    @Override
    public final void onClick() {
        super.onClick();
        Intent intent = new Intent(this, LaunchActivity.class);
        // CLEAR_TASK together with NEW_TASK removes any existing activities, so the launch starts
        // a fresh task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setAction("MainActivity");
        intent.putExtra("from", "MainTileService");
        try {
            startActivityAndCollapse(intent);
        } catch (Throwable e) {
            App.recordException(e);
        }
    }

    @Override
    public final void onStartListening() {
        super.onStartListening();
        Tile tile = getQsTile();
        if (tile != null) {
            tile.setState(Tile.STATE_ACTIVE);
            try {
                tile.updateTile();
            } catch (Throwable e) {}
        }
    }
}
