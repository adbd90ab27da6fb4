/*
 * Wraps either a plan-limit row or an action toggle so it can be invoked later with a composer
 * object. Variant 0 calls planLimitRow and any other variant calls ActionToggle, each with the
 * stored flag and two Object slots cast back to the types expected.
 */
package app.ui;

public final class ConditionalAction implements gb.e_2 {
   public final int variant;
   public final boolean flag;
   public final Object first;
   public final Object second;
   public final int flags;

   public ConditionalAction(int flags, gb.a_2 onClick, j2.q_2 modifier, boolean flag) {
      this.variant = 1;
      this.flag = flag;
      this.first = onClick;
      this.second = modifier;
      this.flags = flags;
   }

   /**
    * Builds variant 0. flags keeps defaults, which planLimitRow receives unchanged after a fixed
    * x1.d_2.c0(7), and changed is not stored.
    */
   public ConditionalAction(boolean flag, int changed, int defaults, String title, String value) {
      this.variant = 0;
      this.first = title;
      this.second = value;
      this.flag = flag;
      this.flags = defaults;
   }

   @Override
   public final Object invoke(Object rawComposer, Object changed) {
      switch(this.variant) {
      case 0: {
         String title = (String)this.first;
         String value = (String)this.second;
         x1.o_2 composer = (x1.o_2)rawComposer;
         PlanScreens.planLimitRow(title, value, this.flag, composer, x1.d_2.c0(7), this.flags);
         break;
      }
      default: {
         gb.a_2 onClick = (gb.a_2)this.first;
         j2.q_2 modifier = (j2.q_2)this.second;
         x1.o_2 composer = (x1.o_2)rawComposer;
         // Here the flags | 1 value goes first, ahead of onClick, modifier, composer and flag.
         AlertItemsKt.ActionToggle(x1.d_2.c0(this.flags | 1), onClick, modifier, composer, this.flag);
         break;
      }
      }

      return sa.f0_2.a;
   }
}
