package app.ui;

import java.util.Iterator;
import java.util.List;

import push.app.core.RadarInfo;
import push.app.core.WeatherModelMap;
import push.app.core.WeatherSatelliteInfo;
import push.app.core.WeatherTileMap;

/**
 * Coroutine that checks the selected map layer still has data and, if not, moves the selection.
 */
public final class RadarLoadCoroutine extends za.i_2 implements gb.e_2 {
   public final x1.t0_2 state;
   public final WeatherSatelliteInfo satellite;
   public final RadarInfo radar;
   public final List items;
   public final WeatherTileMap tileMap;
   public final WeatherModelMap modelMap;

   public RadarLoadCoroutine(x1.t0_2 state, WeatherSatelliteInfo satellite, RadarInfo radar, List items, WeatherTileMap tileMap, WeatherModelMap modelMap, xa.c_2 continuation) {
      super(2, continuation);
      this.state = state;
      this.satellite = satellite;
      this.radar = radar;
      this.items = items;
      this.tileMap = tileMap;
      this.modelMap = modelMap;
   }

   @Override
   public final xa.c_2 create(Object value, xa.c_2 continuation) {
      WeatherTileMap tileMap = this.tileMap;
      WeatherModelMap modelMap = this.modelMap;
      return new RadarLoadCoroutine(this.state, this.satellite, this.radar, this.items, tileMap, modelMap, continuation);
   }

   /**
    * Runs invokeSuspend straight away and returns Unit; the body never suspends.
    */
   @Override
   public final Object invoke(Object scope, Object continuation) {
      RadarLoadCoroutine coroutine = (RadarLoadCoroutine)this.create((rb.v_2)scope, (xa.c_2)continuation);
      sa.f0_2 unit = sa.f0_2.a;
      coroutine.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ya.a_2 suspended = ya.a_2.COROUTINE_SUSPENDED;
      // Rethrows if the incoming result carries a failure.
      af.e_2.H(result);
      ob.j pattern = MapLayerUtils.PATTERN;
      x1.t0_2 state = this.state;
      MapLayer current = (MapLayer)state.getValue();
      // A layer with data is left as chosen, so the user's selection is kept.
      if (!MapLayerUtils.hasLayerData(this.satellite, this.radar, this.items, this.tileMap, this.modelMap, current)) {
         // Switch to the first layer that has data, or to radar when none has.
         Iterator iterator = MapLayer.getEntries().iterator();
         Object match;
         MapLayer layer;
         // Entries are tried in declaration order; the first with data wins.
         do {
            if (!iterator.hasNext()) {
               match = null;
               break;
            }

            match = iterator.next();
            layer = (MapLayer)match;
         } while (!MapLayerUtils.hasLayerData(this.satellite, this.radar, this.items, this.tileMap, this.modelMap, layer));

         MapLayer found = (MapLayer)match;
         // With no layer having data, radar is the fallback, so the state never becomes null here.
         state.setValue(found == null ? MapLayer.RADAR : found);
      }

      return sa.f0_2.a;
   }
}
