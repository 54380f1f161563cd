/*
 * Holds stateless helpers that build strings, put fresh lists into caller maps, do small
 * arithmetic, pass one indexed element to a lambda, and reach private members of ArrayDeque and
 * RecyclerView through reflection. The builder helpers change the StringBuilder the caller passes
 * in and return its whole content, so text from earlier appends stays. The reflective helpers look
 * up their member on every call and throw if that member is not found.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_FUNCTION_RETURN_TYPE")
@file:JvmName("FunctionsKt")

package app.util

import android.graphics.Canvas
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.common.hatom.bean.FailResult
import com.common.hatom.jsbridge.CallBackFunction
import kotlin.jvm.internal.InlineMarker
import kotlin.math.sin
import kotlinx.coroutines.flow.noImpl
import lib.json.core.JsonUtils

/**
 * Any earlier value under key is replaced, and the same list is returned, so what the caller adds
 * to it shows up in the map.
 */
public fun <T> newListInMap(map: MutableMap<Any?, Any?>, key: Any?): ArrayList<T> {
  val list: ArrayList<T> = ArrayList<T>()
  map[key] = list
  return list
}

public fun throwNotImplemented(): KotlinNothingValueException {
  // noImpl() always throws, so the exception below is never returned
  noImpl()
  return KotlinNothingValueException()
}

/**
 * The save argument should be a count returned by an earlier canvas.save(). restoreToCount pops
 * every save above that count, between the two depth markers.
 */
public fun restoreCanvas(
  finallyStartDepth: Int,
  canvas: Canvas,
  save: Int,
  finallyEndDepth: Int
) {
  InlineMarker.finallyStart(finallyStartDepth)
  canvas.restoreToCount(save)
  InlineMarker.finallyEnd(finallyEndDepth)
}

/**
 * A null info is still wrapped in a FailResult, serialized to JSON and handed to the bridge
 * callback.
 */
public fun callbackFail(info: String?, function: CallBackFunction) {
  function.onCallBack(JsonUtils.toJson(FailResult(info)))
}

/**
 * A builder holding "lang_" plus key "en" stores "lang_en" under language, and the builder keeps
 * the added text.
 */
public fun appendAndStore(
  builder: StringBuilder,
  key: String?,
  cacheLangMap: MutableMap<Any?, Any?>,
  language: String?
) {
  builder.append(key)
  cacheLangMap[language] = builder.toString()
}

/**
 * Int arithmetic wraps on overflow. Name "a" (hash 97), 1 and 2 give (97 + 1) * 2 = 196, and a
 * zero last argument always gives 0.
 */
public fun hashCombine(
  name: String,
  intColumnIndex: Int,
  longColumnIndex: Int
): Int = (name.hashCode() + intColumnIndex) * longColumnIndex

/**
 * toUInt keeps the bits, so a negative other subtracts: 5u plus -1 gives 4u.
 */
public fun addUInt(`this`: UInt, other: Int): UInt = `this` + other.toUInt()

/**
 * Adds i to the private head and passes the sum through positiveMod, giving the slot in the
 * backing array for logical position i.
 */
public fun ArrayDeque<*>.positiveModIndex(i: Int, size: ArrayDeque<*>): Int {
  // head and positiveMod are private to ArrayDeque
  val head = ArrayDeque::class.java.getDeclaredField("head")
  head.isAccessible = true
  val positiveMod = ArrayDeque::class.java.getDeclaredMethod("positiveMod", Int::class.java)
  positiveMod.isAccessible = true
  return positiveMod.invoke(this, head.getInt(this) + i) as Int
}

/**
 * get throws for an index out of range before block runs. Otherwise block's result is returned
 * unchanged.
 */
public fun CharSequence.applyCharAt(index: Int,
    block: (it: Char) -> Any?): Any? = block(this.get(index))

/**
 * Same contract as applyCharAt, and block receives the unsigned value.
 */
public fun UByteArray.applyUByteAt(index: Int, block: (it: UByte) -> Any?): Any?
    = block(this.get(index))

public fun UIntArray.applyUIntAt(index: Int, block: (it: UInt) -> Any?): Any? =
    block(this.get(index))

public fun ULongArray.applyULongAt(index: Int, block: (it: ULong) -> Any?): Any? =
    block(this.get(index))

public fun UShortArray.applyUShortAt(index: Int, block: (it: UShort) -> Any?):
    Any? = block(this.get(index))

/**
 * A null label is appended as "null", and the returned string includes anything already in
 * builder.
 */
public fun appendExceptionLabel(recyclerView: RecyclerView, builder: StringBuilder): String {
  // exceptionLabel() is package-private in RecyclerView
  val exceptionLabel = RecyclerView::class.java.getDeclaredMethod("exceptionLabel")
  exceptionLabel.isAccessible = true
  builder.append(exceptionLabel.invoke(recyclerView) as String?)
  return builder.toString()
}

/**
 * Nested classes appear in their binary form, such as Outer$Inner.
 */
public fun appendClassName(java: Class<*>, cacheLabel: StringBuilder): String {
  cacheLabel.append(java.name)
  return cacheLabel.toString()
}

/**
 * concatInt("id", 7) gives "id7".
 */
public fun concatInt(id: String, key: Int): String = StringBuilder(id).append(key).toString()

/**
 * A null string turns into "null", so (null, 3) gives "null3".
 */
public fun concatWithInt(string: String?, int: Int): String = string + int

public fun concatIntBetween(
  name: String?,
  lastIndex: Int,
  tail: String?
): String = name + lastIndex + tail

public fun concatLong(message: String?, currentTimeMillis: Long): String = message +
    currentTimeMillis

/**
 * The fragment goes in through its toString(), or as "null".
 */
public fun concatFragment(
  htmlPath: String?,
  fragment: Fragment?,
  htmlEnd: String?
): String = htmlPath + fragment + htmlEnd

/**
 * The angle is in radians: 0, 2 and 1 give 1.0.
 */
public fun sinScaleOffset(
  angle: Double,
  scale: Double,
  offset: Double
): Double = sin(angle) * scale + offset

public fun concatObject(id: String?, attrValues: Any?): String = id + attrValues

public fun concatStrings(reqId: String?, i: String?): String = reqId + i

public fun concatThree(
  emptyText: String?,
  textMuted: String?,
  textBytes: String?
): String = emptyText + textMuted + textBytes

/**
 * The caller's builder keeps both values, and the return value is its whole content.
 */
public fun appendIntAndString(
  append: StringBuilder,
  modelId: Int,
  s: String?
): String {
  append.append(modelId)
  append.append(s)
  return append.toString()
}

public fun appendStringAndChar(
  append: StringBuilder,
  link: String?,
  c: Char
): String {
  append.append(link)
  append.append(c)
  return append.toString()
}

public fun appendTwoStrings(
  append: StringBuilder,
  color: String?,
  b: String?
): String {
  append.append(color)
  append.append(b)
  return append.toString()
}

/**
 * A null text starts the builder with "null".
 */
public fun startBuilder(text: String?): StringBuilder = StringBuilder().append(
    text)

public fun startBuilderWithInt(
  flowFieldName: String?,
  objectEnumName: Int,
  enumSeparator: String?
): StringBuilder = StringBuilder().append(flowFieldName).append(objectEnumName).append(enumSeparator)

public fun startBuilderPair(
  text: String?,
  spanned: String?
): StringBuilder = StringBuilder().append(text).append(spanned)

/**
 * Value 5, min 2, scale 10 and offset 1 give 31.
 */
public fun scaleOffset(
  value: Float,
  min: Float,
  scale: Float,
  offset: Float
): Float = (value - min) * scale + offset

public fun startBuilderTriple(
  selectItemText: String?,
  selectItemFormat: String?,
  transaction: String?
): StringBuilder = StringBuilder().append(selectItemText).append(selectItemFormat).append(
    transaction)

/**
 * Re-putting an existing key keeps its first place in insertion order.
 */
public fun <T> newListInLinkedMap(
  map: LinkedHashMap<Any?, Any?>,
  key: Any?
): ArrayList<T> {
  val list: ArrayList<T> = ArrayList<T>()
  map[key] = list
  return list
}
