package app.ui

// What stays of showFleetMap (now in DashboardScreen.kt): its calls of the map's toolbar (.6's
// showVideoTile) and of the unit cards (.8), which move in when those pieces do.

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

            showUnitList(
                unit,
                trailPoints,
                trailLoading,
                trailError,
                responder,
                navigationEnabled,
                { selectedUnitId = null },
                { onNavigate(it) },
                {
                    // The trail for the unit captured at tap time is tagged with its id, so a
                    // result arriving after a selection change is stored under the old id and
                    // filtered out above.
                    scope.launch {
                        trailLoading = true
                        trailError = null
                        // Load failures are caught and shown as text; the loading flag is cleared
                        // on both paths.
                        runCatching { loadUnitTrail(unit) }
                            .onSuccess { unitTrail = unit.id to it }
                            .onFailure { trailError = it.message }
                        trailLoading = false
                    }
                },
                {
                    // Starting a distance measurement keeps selectedUnitId, so closing the
                    // distance card returns to this unit's details.
                    distanceUnitId = unit.id
                    distanceTarget = null
                    pendingDispatchAction = DispatchJobDraft()
                    onboardCollapsed = true
                    dispatchStatus = null
                },
                { openUnitLocation(context, unit) },
                Modifier.align(Alignment.BottomCenter).padding(8.dp),
            )
