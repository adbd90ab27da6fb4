/*
 * Coroutine body that checks whether the map layer held in a shared MutableState still has data,
 * given the satellite, radar, list, tile-map and model-map inputs, and moves the state to another
 * layer if it does not. create copies every captured input into a fresh instance tied to the new
 * continuation. invoke builds that instance and runs invokeSuspend once, and invokeSuspend does
 * its work without suspending, so each launch finishes in a single pass.
 */
package app.ui;

import java.util.Iterator;
import java.util.List;

import push.app.core.RadarInfo;
import push.app.core.WeatherModelMap;
import push.app.core.WeatherSatelliteInfo;
import push.app.core.WeatherTileMap;

public final class RadarLoadCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
   public final androidx.compose.runtime.MutableState state;
   public final WeatherSatelliteInfo satellite;
   public final RadarInfo radar;
   public final List items;
   public final WeatherTileMap tileMap;
   public final WeatherModelMap modelMap;

   public RadarLoadCoroutine(androidx.compose.runtime.MutableState state, WeatherSatelliteInfo satellite, RadarInfo radar, List items, WeatherTileMap tileMap, WeatherModelMap modelMap, kotlin.coroutines.Continuation continuation) {
      super(2, continuation);
      this.state = state;
      this.satellite = satellite;
      this.radar = radar;
      this.items = items;
      this.tileMap = tileMap;
      this.modelMap = modelMap;
   }

   @Override
   public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
      WeatherTileMap tileMap = this.tileMap;
      WeatherModelMap modelMap = this.modelMap;
      return new RadarLoadCoroutine(this.state, this.satellite, this.radar, this.items, tileMap, modelMap, continuation);
   }

   @Override
   public final Object invoke(Object scope, Object continuation) {
      // invokeSuspend here always returns Unit and never suspends, so returning Unit directly
      // matches its result.
      RadarLoadCoroutine coroutine = (RadarLoadCoroutine)this.create((kotlinx.coroutines.CoroutineScope)scope, (kotlin.coroutines.Continuation)continuation);
      kotlin.Unit unit = kotlin.Unit.INSTANCE;
      coroutine.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
      // Rethrows if the coroutine was resumed with a failure, before any state is read.
      kotlin.ResultKt.throwOnFailure(result);
      androidx.compose.runtime.MutableState state = this.state;
      MapLayer current = (MapLayer)state.getValue();
      // When the current layer has data, nothing is written and the state is left as is.
      if (!MapLayerUtils.INSTANCE.hasLayerData(this.satellite, this.radar, this.items, this.tileMap, this.modelMap, current)) {
         // Switch to the first layer that has data, or to radar when none has.
         Iterator iterator = MapLayer.getEntries().iterator();
         Object match;
         MapLayer layer;
         // Scans the MapLayer entries in declaration order and stops at the first one with data;
         // if the entries run out, match is null. For example, with entries A, B and C where only
         // B and C have data, the state becomes B.
         do {
            if (!iterator.hasNext()) {
               match = null;
               break;
            }

            match = iterator.next();
            layer = (MapLayer)match;
         } while (!MapLayerUtils.INSTANCE.hasLayerData(this.satellite, this.radar, this.items, this.tileMap, this.modelMap, layer));

         MapLayer found = (MapLayer)match;
         // RADAR is used when no layer has data, even though hasLayerData was false for it too.
         state.setValue(found == null ? MapLayer.RADAR : found);
      }

      return kotlin.Unit.INSTANCE;
   }
}
