/*
 * Converts color spaces in both directions: a maps a Compose space to an android.graphics one, and
 * b maps back. Each method first matches the same sixteen named spaces one to one. It then
 * rebuilds any other RGB space from its primaries, white point, transfer functions and range, and
 * returns sRGB for everything else. Keeping the named lists identical keeps a round trip on a
 * named space exact.
 */
package q2

import android.graphics.ColorSpace
import androidx.compose.ui.graphics.colorspace.ColorSpaces
import androidx.compose.ui.graphics.colorspace.Rgb
import androidx.compose.ui.graphics.colorspace.TransferParameters
import androidx.compose.ui.graphics.colorspace.WhitePoint
import androidx.compose.ui.graphics.colorspace.ColorSpace as ComposeColorSpace

object a0_2 {
    // Converts a Compose color space to the matching Android one, falling back to sRGB
    @JvmStatic
    fun a(colorSpace: ComposeColorSpace): ColorSpace = when (colorSpace) {
        // The named constants are matched by equality before the is Rgb branch. Named RGB spaces
        // therefore map to Android's own named instances rather than being rebuilt.
        ColorSpaces.Srgb -> ColorSpace.get(ColorSpace.Named.SRGB)
        ColorSpaces.Aces -> ColorSpace.get(ColorSpace.Named.ACES)
        ColorSpaces.Acescg -> ColorSpace.get(ColorSpace.Named.ACESCG)
        ColorSpaces.AdobeRgb -> ColorSpace.get(ColorSpace.Named.ADOBE_RGB)
        ColorSpaces.Bt2020 -> ColorSpace.get(ColorSpace.Named.BT2020)
        ColorSpaces.Bt709 -> ColorSpace.get(ColorSpace.Named.BT709)
        ColorSpaces.CieLab -> ColorSpace.get(ColorSpace.Named.CIE_LAB)
        ColorSpaces.CieXyz -> ColorSpace.get(ColorSpace.Named.CIE_XYZ)
        ColorSpaces.DciP3 -> ColorSpace.get(ColorSpace.Named.DCI_P3)
        ColorSpaces.DisplayP3 -> ColorSpace.get(ColorSpace.Named.DISPLAY_P3)
        ColorSpaces.ExtendedSrgb -> ColorSpace.get(ColorSpace.Named.EXTENDED_SRGB)
        ColorSpaces.LinearExtendedSrgb -> ColorSpace.get(ColorSpace.Named.LINEAR_EXTENDED_SRGB)
        ColorSpaces.LinearSrgb -> ColorSpace.get(ColorSpace.Named.LINEAR_SRGB)
        ColorSpaces.Ntsc1953 -> ColorSpace.get(ColorSpace.Named.NTSC_1953)
        ColorSpaces.ProPhotoRgb -> ColorSpace.get(ColorSpace.Named.PRO_PHOTO_RGB)
        ColorSpaces.SmpteC -> ColorSpace.get(ColorSpace.Named.SMPTE_C)

        is Rgb -> {
            // The white point goes over as an XYZ triple, which the Android constructor accepts
            // alongside xy pairs.
            val xyz = colorSpace.whitePoint.toXyz()
            val transferParams = colorSpace.transferParameters

            // Parametric spaces stay parametric on the Android side. Compose calls the exponent
            // gamma, and Android takes it as the last argument.
            if (transferParams != null) {
                ColorSpace.Rgb(
                    colorSpace.name,
                    colorSpace.primaries,
                    xyz,
                    ColorSpace.Rgb.TransferParameters(
                        transferParams.a,
                        transferParams.b,
                        transferParams.c,
                        transferParams.d,
                        transferParams.e,
                        transferParams.f,
                        transferParams.gamma
                    )
                )
            } else {
                // Without parameters, the Compose transfer functions are wrapped as Android
                // operators. Component 0's min and max become the range of every component.
                val oetf = colorSpace.oetfOrig
                val eotf = colorSpace.eotfOrig
                ColorSpace.Rgb(
                    colorSpace.name,
                    colorSpace.primaries,
                    xyz,
                    { x -> oetf.invoke(x) },
                    { x -> eotf.invoke(x) },
                    colorSpace.getMinValue(0),
                    colorSpace.getMaxValue(0)
                )
            }
        }

        else -> ColorSpace.get(ColorSpace.Named.SRGB)
    }

    // Converts an Android color space to the matching Compose one, falling back to sRGB
    @JvmStatic
    fun b(space: ColorSpace): ComposeColorSpace {
        // A named Android space has an id equal to its ColorSpace.Named ordinal, so comparing ids
        // finds the named spaces.
        val id = space.id

        return when {
            id == ColorSpace.Named.SRGB.ordinal -> ColorSpaces.Srgb
            id == ColorSpace.Named.ACES.ordinal -> ColorSpaces.Aces
            id == ColorSpace.Named.ACESCG.ordinal -> ColorSpaces.Acescg
            id == ColorSpace.Named.ADOBE_RGB.ordinal -> ColorSpaces.AdobeRgb
            id == ColorSpace.Named.BT2020.ordinal -> ColorSpaces.Bt2020
            id == ColorSpace.Named.BT709.ordinal -> ColorSpaces.Bt709
            id == ColorSpace.Named.CIE_LAB.ordinal -> ColorSpaces.CieLab
            id == ColorSpace.Named.CIE_XYZ.ordinal -> ColorSpaces.CieXyz
            id == ColorSpace.Named.DCI_P3.ordinal -> ColorSpaces.DciP3
            id == ColorSpace.Named.DISPLAY_P3.ordinal -> ColorSpaces.DisplayP3
            id == ColorSpace.Named.EXTENDED_SRGB.ordinal -> ColorSpaces.ExtendedSrgb
            id == ColorSpace.Named.LINEAR_EXTENDED_SRGB.ordinal -> ColorSpaces.LinearExtendedSrgb
            id == ColorSpace.Named.LINEAR_SRGB.ordinal -> ColorSpaces.LinearSrgb
            id == ColorSpace.Named.NTSC_1953.ordinal -> ColorSpaces.Ntsc1953
            id == ColorSpace.Named.PRO_PHOTO_RGB.ordinal -> ColorSpaces.ProPhotoRgb
            id == ColorSpace.Named.SMPTE_C.ordinal -> ColorSpaces.SmpteC

            space is ColorSpace.Rgb -> {
                // An XYZ white point is normalized to xy by dividing by the sum. For example,
                // 0.9505, 1.0 and 1.089 sum to 3.0395, which gives about 0.3127 and 0.3290.
                val whitePoint = if (space.whitePoint.size == 3) {
                    val x = space.whitePoint[0]
                    val y = space.whitePoint[1]
                    val z = space.whitePoint[2]
                    val sum = x + y + z
                    WhitePoint(x / sum, y / sum)
                } else {
                    WhitePoint(space.whitePoint[0], space.whitePoint[1])
                }

                // Compose's TransferParameters takes gamma first, so g moves to the front; without
                // parameters, transfer stays null.
                val transfer = space.transferParameters?.let {
                    TransferParameters(it.g, it.a, it.b, it.c, it.d, it.e, it.f)
                }

                // The rebuilt space keeps Android's transform matrix and id and wraps its oetf and
                // eotf as Kotlin lambdas.
                Rgb(
                    space.name,
                    space.primaries,
                    whitePoint,
                    space.transform,
                    { x -> space.oetf.applyAsDouble(x) },
                    { x -> space.eotf.applyAsDouble(x) },
                    space.getMinValue(0),
                    space.getMaxValue(0),
                    transfer,
                    space.id
                )
            }

            else -> ColorSpaces.Srgb
        }
    }
}
