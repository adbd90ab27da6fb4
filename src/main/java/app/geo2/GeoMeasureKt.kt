/*
 * Turf distance helpers over MapLibre GeoJSON geometry, with unit names resolved through
 * Concurrency.turfUnit.
 */
package app.geo2

import app.camera.task.Concurrency
import org.maplibre.geojson.LineString
import org.maplibre.geojson.Point
import org.maplibre.geojson.common.toJvm
import org.maplibre.geojson.turf.TurfMeasurement

// Point lying 10 metres along the line from its start.
fun pointAlongLine(line: LineString): Point =
    toJvm(TurfMeasurement.along(line, 10.0, Concurrency.turfUnit("metres")))

/**
 * The result is in whatever unit turfUnit resolves from unit. A null unit is passed on unchanged.
 */
fun distanceBetween(point1: Point, point2: Point, unit: String?): Double {
    return TurfMeasurement.distance(point1, point2, Concurrency.turfUnit(unit))
}
