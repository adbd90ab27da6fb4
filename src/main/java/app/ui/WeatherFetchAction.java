/*
 * Holds three ints and a text and, when invoked with a composer object, passes them unchanged to
 * InfoRowsKt.StatusRow with a fixed x1.d_2.c0(1). The constructor's changed argument is not kept.
 */
package app.ui;

public final class WeatherFetchAction implements gb.e_2 {
   public final int first;
   public final int second;
   public final int third;
   public final String text;

   public WeatherFetchAction(int first, int second, int third, String text, int changed) {
      this.first = first;
      this.second = second;
      this.third = third;
      this.text = text;
   }

   @Override
   public final Object invoke(Object rawComposer, Object changed) {
      x1.o_2 composer = (x1.o_2)rawComposer;
      InfoRowsKt.StatusRow(this.first, this.second, this.third, this.text, composer, x1.d_2.c0(1));
      return sa.f0_2.a;
   }
}
