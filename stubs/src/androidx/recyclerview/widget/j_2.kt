/*
 * The consent SDK's link property under the name that ValueWrapper's theme parsers give it
 * (androidx.recyclerview.widget.j_2): the stand-in LinkProperty (its text property c, address d,
 * underline), part of the SDK core that is outside code.
 */
package androidx.recyclerview.widget

typealias j_2 = com.lansano.otpublishers.headless.UI.UIProperty.LinkProperty
