/*
 * Holds up to three arguments plus an int and, when invoked with a composer object, passes them to
 * one of eleven target functions chosen by variant. Each constructor fixes which field an argument
 * lands in. invoke casts first, second and third back to the types the chosen target expects, so a
 * value stored in the wrong slot fails with a ClassCastException only at invoke time. Variants 0
 * through 9 have their own cases, and every other value, negative ones included, falls to
 * TargetMenu.
 */
package app.ui;

import java.util.List;

import app.channel.AttachSheetsKt;
import app.logs.LogSanitizer;
import app.push.events.ConnectionTarget;
import app.weather.CloudLayers;
import push.app.core.Message;
import push.app.core.RoutePayload;
import push.app.core.StoreProduct;

public final class ArgRouter2 implements gb.e_2 {
   public final Object first;
   public final Object second;
   public final Object third;
   /**
    * For most variants this is passed on as flags | 1 through x1.d_2.c0. For variant 2 it carries
    * the defaults argument, forwarded unchanged, and for variant 3 it carries the selected index.
    */
   public final int flags;
   // Selects which composable the captured arguments are passed to.
   public final int variant;

   /**
    * General form: the caller supplies the variant and must place each value in the slot that
    * variant's case reads. For example, variant 0 needs a StoreProduct first, a String second and
    * a gb.a_2 third.
    */
   public ArgRouter2(int flags, int variant, Object first, Object second, Object third) {
      this.variant = variant;
      this.first = first;
      this.second = second;
      this.third = third;
      this.flags = flags;
   }

   /**
    * Stores callback in first, text in second and onClick in third, with the variant chosen by the
    * caller.
    */
   public ArgRouter2(String text, gb.a_2 onClick, sa.f_2 callback, int flags, int variant) {
      this.variant = variant;
      this.second = text;
      this.third = onClick;
      this.first = callback;
      this.flags = flags;
   }

   /**
    * Always builds variant 8, whose case reads the modifier from first, the text from second and
    * onClick from third.
    */
   public ArgRouter2(String text, j2.q_2 modifier, gb.a_2 onClick, int flags) {
      this.variant = 8;
      this.second = text;
      this.first = modifier;
      this.third = onClick;
      this.flags = flags;
   }

   /**
    * Builds variant 2 and keeps only defaults, in flags. changed is not stored, because case 2
    * passes a fixed x1.d_2.c0(1) and forwards flags as a separate last argument.
    */
   public ArgRouter2(String title, String subtitle, gb.e_2 content, int changed, int defaults) {
      this.variant = 2;
      this.second = title;
      this.first = subtitle;
      this.third = content;
      this.flags = defaults;
   }

   /**
    * Builds variant 3 and reuses flags to hold index. changed is not stored, since case 3 passes
    * the fixed x1.d_2.c0(385) instead.
    */
   public ArgRouter2(List items, int index, gb.c_2 onSelect, j2.q_2 modifier, int changed) {
      this.variant = 3;
      this.first = items;
      this.flags = index;
      this.second = onSelect;
      this.third = modifier;
   }

   @Override
   public final Object invoke(Object rawComposer, Object changed) {
      switch(this.variant) {
      case 0: {
         StoreProduct product = (StoreProduct)this.first;
         String text = (String)this.second;
         gb.a_2 onClick = (gb.a_2)this.third;
         x1.o_2 composer = (x1.o_2)rawComposer;
         HomeScreenKt.ProductCard(product, text, onClick, composer, x1.d_2.c0(this.flags | 1));
         break;
      }
      case 1: {
         w2.f_2 icon = (w2.f_2)this.first;
         String label = (String)this.second;
         String value = (String)this.third;
         x1.o_2 composer = (x1.o_2)rawComposer;
         InfoRowsKt.showLabelPair(icon, label, value, composer, x1.d_2.c0(this.flags | 1));
         break;
      }
      case 2: {
         String title = (String)this.second;
         String subtitle = (String)this.first;
         gb.e_2 content = (gb.e_2)this.third;
         x1.o_2 composer = (x1.o_2)rawComposer;
         // Unlike the other cases, flags goes in the last position unchanged, after a fixed
         // x1.d_2.c0(1).
         HomeScreenKt.TitledSection(title, subtitle, content, composer, x1.d_2.c0(1), this.flags);
         break;
      }
      case 3: {
         List items = (List)this.first;
         gb.c_2 onSelect = (gb.c_2)this.second;
         j2.q_2 modifier = (j2.q_2)this.third;
         x1.o_2 composer = (x1.o_2)rawComposer;
         int changedFlags = x1.d_2.c0(385);
         HomeScreenKt.ItemSelector(items, this.flags, onSelect, modifier, composer, changedFlags);
         break;
      }
      case 4: {
         RoutePayload payload = (RoutePayload)this.first;
         String text = (String)this.second;
         gb.a_2 onClick = (gb.a_2)this.third;
         x1.o_2 composer = (x1.o_2)rawComposer;
         SheetScaffoldKt.RouteCard(payload, text, onClick, composer, x1.d_2.c0(this.flags | 1));
         break;
      }
      case 5: {
         String text = (String)this.second;
         gb.a_2 onDismiss = (gb.a_2)this.third;
         gb.c_2 onSave = (gb.c_2)this.first;
         x1.o_2 composer = (x1.o_2)rawComposer;
         // EditableSetting takes the flag value first and the text last, so its argument order
         // differs from the order the fields are read in.
         SettingsSaver.EditableSetting(x1.d_2.c0(this.flags | 1), onDismiss, onSave, text, composer);
         break;
      }
      case 6: {
         String text = (String)this.second;
         gb.a_2 onConfirm = (gb.a_2)this.third;
         gb.a_2 onDismiss = (gb.a_2)this.first;
         x1.o_2 composer = (x1.o_2)rawComposer;
         SheetScaffoldKt.ConfirmDialog(text, onConfirm, onDismiss, composer, x1.d_2.c0(this.flags | 1));
         break;
      }
      case 7: {
         List items = (List)this.first;
         String selected = (String)this.second;
         gb.c_2 onSelect = (gb.c_2)this.third;
         x1.o_2 composer = (x1.o_2)rawComposer;
         LogSanitizer.OptionList(items, selected, onSelect, composer, x1.d_2.c0(this.flags | 1));
         break;
      }
      case 8: {
         String text = (String)this.second;
         j2.q_2 modifier = (j2.q_2)this.first;
         gb.a_2 onClick = (gb.a_2)this.third;
         x1.o_2 composer = (x1.o_2)rawComposer;
         CloudLayers.LabelButton(text, modifier, onClick, composer, x1.d_2.c0(this.flags | 1));
         break;
      }
      case 9: {
         Message message = (Message)this.first;
         gb.e_2 content = (gb.e_2)this.second;
         j2.q_2 modifier = (j2.q_2)this.third;
         x1.o_2 composer = (x1.o_2)rawComposer;
         AttachSheetsKt.messageDetails(message, content, modifier, composer, x1.d_2.c0(this.flags | 1));
         break;
      }
      // Reached for any variant outside 0 to 9. An out-of-range variant therefore renders
      // TargetMenu, and the cast fails if first is not a ConnectionTarget.
      default: {
         ConnectionTarget target = (ConnectionTarget)this.first;
         gb.c_2 onSelect = (gb.c_2)this.second;
         gb.a_2 onDismiss = (gb.a_2)this.third;
         x1.o_2 composer = (x1.o_2)rawComposer;
         AttachSheetsKt.TargetMenu(target, onSelect, onDismiss, composer, x1.d_2.c0(this.flags | 1));
         break;
      }
      }

      return sa.f0_2.a;
   }
}
