package app.ui

// What stays of showFleetMap (now in DashboardScreen.kt): its call of the map's toolbar (.6's
// showVideoTile), which moves in when that piece does.

        showVideoTile(
            units.count { it.freshness == LocationFreshness.CURRENT },
            units.size,
            locationEnabled,
            edgeToEdgeMap,
            mapRotationDegrees,
            unitTrail?.second?.size,
            onRecordStart,
            {
                // Toggles between the vector map and the street view; leaving the vector map also
                // resets the angle, since the angle only applies there.
                mapDetailsVisible = !edgeToEdgeMap
                fullscreenMapVisible = false
                if (edgeToEdgeMap) mapRotationDegrees = 0f
                mapNotice = null
            },
            { mapRotationDegrees = it },
            { focusRefreshToken++ },
            { unitTrail = null },
            Modifier.align(Alignment.TopCenter).padding(8.dp),
        )
