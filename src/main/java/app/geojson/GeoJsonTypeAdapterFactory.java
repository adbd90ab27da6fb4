/*
 * Supplies Gson with adapters for MapLibre GeoJSON types. create compares the requested raw type
 * with each GeoJSON geometry and container class in turn and returns that class's own typeAdapter,
 * built from the given Gson. If nothing matches it returns null, which tells Gson to ask its other
 * factories.
 */
package app.geojson;

import org.maplibre.geojson.BoundingBox;
import org.maplibre.geojson.Feature;
import org.maplibre.geojson.FeatureCollection;
import org.maplibre.geojson.GeometryCollection;
import org.maplibre.geojson.LineString;
import org.maplibre.geojson.MultiLineString;
import org.maplibre.geojson.MultiPoint;
import org.maplibre.geojson.MultiPolygon;
import org.maplibre.geojson.Point;
import org.maplibre.geojson.Polygon;
import org.maplibre.geojson.gson.GeoJsonAdapterFactory;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

public final class GeoJsonTypeAdapterFactory extends GeoJsonAdapterFactory {
   @Override
   public final TypeAdapter create(Gson gson, com.google.gson.reflect.TypeToken type) {
      Class rawType = type.getRawType();
      // isAssignableFrom also accepts subclasses, so a subtype of a listed class gets that class's
      // adapter, and the first branch that matches wins.
      if (BoundingBox.class.isAssignableFrom(rawType)) {
         return BoundingBox.typeAdapter(gson);
      } else if (Feature.class.isAssignableFrom(rawType)) {
         return Feature.typeAdapter(gson);
      } else if (FeatureCollection.class.isAssignableFrom(rawType)) {
         return FeatureCollection.typeAdapter(gson);
      } else if (GeometryCollection.class.isAssignableFrom(rawType)) {
         return GeometryCollection.typeAdapter(gson);
      } else if (LineString.class.isAssignableFrom(rawType)) {
         return LineString.typeAdapter(gson);
      } else if (MultiLineString.class.isAssignableFrom(rawType)) {
         return MultiLineString.typeAdapter(gson);
      } else if (MultiPoint.class.isAssignableFrom(rawType)) {
         return MultiPoint.typeAdapter(gson);
      } else if (MultiPolygon.class.isAssignableFrom(rawType)) {
         return MultiPolygon.typeAdapter(gson);
      } else if (Polygon.class.isAssignableFrom(rawType)) {
         return Polygon.typeAdapter(gson);
      } else {
         // Point is checked last, so a type such as String falls through every branch and gets
         // null.
         return Point.class.isAssignableFrom(rawType) ? Point.typeAdapter(gson) : null;
      }
   }
}
