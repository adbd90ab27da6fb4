/*
 * Renders one caller-ID verification row in a list. The item at index is cast to
 * PhoneCallerIdVerification, and its selected and verified flags come from the shared
 * selectedNumber state and the allowance. Three click actions for edit, verify and remove are
 * built, or reused when nothing they depend on has changed, and then passed to
 * CallerIdScreenKt.CallerIdVerificationItem. The state holders given to the constructor go into
 * those actions, so each action works with the same holders as the caller.
 */
package app.ui

import http.stream.BoundAction
import kotlin.jvm.internal.Lambda
import push.app.core.PhoneAllowance
import push.app.core.PhoneCallerIdVerification
import app.coroutines.internal.AttachmentScope

/**
 * The arity of 4 matches invoke's parameters: scope, index, composer and changed flags. Every
 * index passed to invoke must point at a PhoneCallerIdVerification in verifications, or the cast
 * fails.
 */
class CallerIdVerificationRow(val verifications: List<*>, val allowance: PhoneAllowance?, val controller: AttachmentScope, val selectedNumber: x1.t0_2<*>, val editState: x1.t0_2<*>, val verifiedState: x1.t0_2<*>, val errorState: x1.t0_2<*>, val removeState: x1.t0_2<*>) : Lambda<Unit>(4), Function4<f1.c_2, Int, x1.o_2, Int, Unit> {

    override fun invoke(lazyItemScope: f1.c_2, index: Int, composer: x1.o_2, i: Int) {
        var i = i
        // Each check adds 4 or 2 (scope) and 0x20 or 0x10 (index) when the caller left those bits
        // unset. For example, changed=0x80 with both checks false gives 0x92, which reaches the
        // skip path; 0x80 with a true index check gives 0xA2, which always renders.
        if ((i and 6) == 0) i = i or if (composer.f(lazyItemScope)) 4 else 2
        if ((i and 0x30) == 0) i = i or if (composer.d(index)) 0x20 else 0x10
        // Skip recomposition when the scope and index are unchanged.
        if ((i and 0x93) != 0x92 || !composer.E()) {
            val verification = this.verifications[index] as PhoneCallerIdVerification
            composer.W(955421586)
            val isSelected = this.selectedNumber.value == verification.phoneNumber
            // A null allowance or a null mode gives false, and so does "off"; any other mode
            // string gives true.
            val isVerified = this.allowance?.mode?.let { it != "off" } ?: false
            // The edit action is rebuilt when either the controller or the verification check is
            // true, or when the stored value is the x1.l_2.a sentinel; otherwise the earlier
            // instance is reused.
            val onEditClick = composer.h(controller) or composer.f(verification)
            var editAction = composer.N()
            val empty = x1.l_2.a
            if (onEditClick || editAction === empty) {
                editAction = ClickActions(verification, controller, this.selectedNumber, this.editState, 1)
                composer.g0(editAction)
            }
            val onEditNumber = editAction as Function0<Unit>
            val verifyChanged = composer.f(verification)
            var verifyAction = composer.N()
            if (verifyChanged || verifyAction === empty) {
                // The verify action captures only the verification and the verified, error and
                // edit states, so its rebuild depends on the verification check alone.
                verifyAction = ClickActions(verification, this.verifiedState, this.errorState, this.editState, 2)
                composer.g0(verifyAction)
            }
            val onVerify = verifyAction as Function0<Unit>
            val removeChanged = composer.f(verification)
            var removeAction = composer.N()
            if (removeChanged || removeAction === empty) {
                removeAction = BoundAction(11, verification, this.removeState)
                composer.g0(removeAction)
            }
            val onRemoveNumber = removeAction as Function0<Unit>
            CallerIdScreenKt.CallerIdVerificationItem(verification, isSelected, isVerified, onEditNumber, onVerify, onRemoveNumber, composer, 0)
            // Closes the group opened by W(955421586); the skip branch calls R instead and opens
            // no group.
            composer.q(false)
        } else composer.R()
    }
}
