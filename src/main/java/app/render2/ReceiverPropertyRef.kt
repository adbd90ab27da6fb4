/*
 * Acts as a no-argument property reference. For kinds 0 to 3, get reads the value of a State
 * receiver; for other kinds it returns the receiver's simple class name. invoke delegates to get,
 * and reflection goes through Reflection.property0.
 */
package app.render2

import kotlin.jvm.internal.PropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KCallable
import androidx.compose.runtime.State as ReadableState

class ReceiverPropertyRef(
    flags: Int,
    val kind: Int,
    owner: Class<*>?,
    receiver: Any?,
    name: String,
    signature: String
) : PropertyReference0(receiver, owner, name, signature, flags) {

    public override fun computeReflected(): KCallable<*> = Reflection.property0(this)

    override fun get(): Any? {
        return when (kind) {
            0, 1, 2, 3 -> (receiver as ReadableState<*>).value
            else -> receiver.javaClass.simpleName
        }
    }

    override fun invoke(): Any? = get()
}
