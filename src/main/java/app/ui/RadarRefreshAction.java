/*
 * Calls SheetScaffoldKt.refreshRadar on the stored scope when invoked. Variants 0 and 1 pass false
 * and every other variant passes true.
 */
package app.ui;

public final class RadarRefreshAction implements gb.a_2 {
   public final int variant;
   public final rb.m_2 scope;

   public RadarRefreshAction(rb.m_2 scope, int variant) {
      this.variant = variant;
      this.scope = scope;
   }

   @Override
   public final Object invoke() {
      switch(this.variant) {
      case 0:
         SheetScaffoldKt.refreshRadar(this.scope, false);
         break;
      case 1:
         SheetScaffoldKt.refreshRadar(this.scope, false);
         break;
      default:
         SheetScaffoldKt.refreshRadar(this.scope, true);
         break;
      }

      return sa.f0_2.a;
   }
}
