/*
 * Holds a text and a modifier and, when invoked with a composer object, draws them through
 * PlanScreens.tagChip for variant 0 or MapLayerUtils.ValueLabel for any other variant. The value
 * passed first is a fixed x1.d_2.c0 result rather than anything from the constructor.
 */
package app.ui;

public final class DialogAction implements gb.e_2 {
   public final int variant;
   public final String text;
   public final j2.q_2 modifier;

   public DialogAction(String text, j2.q_2 modifier, int changed, int variant) {
      this.variant = variant;
      this.text = text;
      this.modifier = modifier;
   }

   @Override
   public final Object invoke(Object rawComposer, Object changed) {
      int variant = this.variant;
      x1.o_2 composer = (x1.o_2)rawComposer;
      switch(variant) {
      case 0:
         PlanScreens.tagChip(x1.d_2.c0(7), this.modifier, this.text, composer);
         break;
      default:
         MapLayerUtils.ValueLabel(x1.d_2.c0(1), this.modifier, this.text, composer);
         break;
      }

      return sa.f0_2.a;
   }
}
