// Kinds 0, 1, 3-7, 13, 18-20, 24-28 of LambdaDispatcher: second copies of library code that the
// libraries on the class path hold (androidx.lifecycle Transformations' MediatorLiveData relay 3;
// Compose foundation and runtime: border drawing 4, node traversal 5, node callbacks 6, scroll
// remainder 7 and lazy-list drag scroll 28, offset mapping 13, snapshot read observation 25,
// node callback 24; Braze UI's brazeactions steps 18, 19; kotlinx.serialization descriptor
// builders 20, 26, 27; minified library owners a8/l8 0, 1). With them, kinds 9, 10, 11, 21 and
// the former else kind (accounts): another version of the app's reset-password, sign-up,
// notification-list and account code, needing what this app does not hold
// (ResetPasswordFragment.isEmailSent, ResetPasswordViewModel.authRepository, auth.SignUpViewModel,
// SignUpInput, repository.LiveDataHolder, NotificationsViewModel.appDatabase,
// account.AccountViewModel, model.Account); this version's ResetPasswordFragment, SignUp and
// NotificationsViewModel do those jobs themselves. No app code creates these kinds (the app creates
// kinds 2, 8, 12, 14, 15, 16, 22, 23). Kept outside the build for good (README).
package app.coroutines

import com.braze.ui.actions.brazeactions.steps.RemoveFromCustomAttributeArrayStep
import account.AccountViewModel
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.signup.ResetPasswordFragment
import app.signup.ResetPasswordRequest
import app.signup.ResetPasswordViewModel
import auth.SignUpInput
import auth.SignUpViewModel
import app.dispatch.y1_2
import app.seek.e2
import com.braze.BrazeUser
import com.braze.enums.Gender
import com.braze.ui.actions.brazeactions.steps.StepData
import com.lorlevex.news.server.json.auth.PasswordResetResponse
import com.lorlevex.news.server.json.auth.SignUpRequest
import app.dialog.MessageDialogFragment
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.min
import kotlin.ranges.coerceIn
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.descriptors.element
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import model.Account
import notifications.NotificationsViewModel
import repository.LiveDataHolder
import app.dispatch3.d4_2
import androidx.lifecycle.viewModelScope

/**
 * Runs one small callback chosen by kind, casting the state to the callback's owner and arg to its
 * input, then returning that callback's result, or Unit where it works only by side effects. The
 * branches share no data: each reads and writes only the objects it is handed. Kind 4 caches a
 * bitmap, a path and a draw scope on its node and reuses them across calls. Kinds 7 and 28 keep
 * the sub-pixel part of a scroll on their state objects between calls. Any kind without its own
 * branch goes to the final branch, so its state must be an AccountViewModel or the cast throws
 * ClassCastException.
 */
private fun libraryCopies(kind: Int, state: Any?, arg: Any?): Any? = when (kind) {
            0 -> {
                // Stores arg into the owner's field h and yields Unit, so the caller gets no value
                // back.
                val owner = this.state as a8.f0_2
                val db = arg as l8.a_2
                owner.h = db
                Unit
            }
            1 -> {
                // Yields whatever g returns for the config, unlike kind 0, which always yields
                // Unit.
                val owner = this.state as a8.l0_2
                val config = arg as a8.c_2
                owner.g(config)
            }
            3 -> {
                // The cast is unchecked because the element type is erased at runtime, so a value
                // of the wrong type only fails later, when an observer reads it.
                @Suppress("UNCHECKED_CAST")
                (this.state as androidx.lifecycle.MediatorLiveData<Any?>).setValue(arg)
                Unit
            }
            4 -> {
                // Border drawing: picks the cached draw result for the current outline.
                val node = this.state as b0.x_2
                val cacheScope = arg as m1.c_2
                // node.r is multiplied by the density from cacheScope.a() to get pixels; with r =
                // 1.5 and density 2.0 the check below sees 3.0.
                val borderWidth = node.r
                val drawResult: h4.g_2
                // Drawing needs a non-negative pixel width and a positive o1.e_2.b of the packed
                // size; otherwise the else at the bottom returns the a8.a1_2(3) result and nothing
                // else runs.
                if (cacheScope.a() * borderWidth >= 0.0f && o1.e_2.b(cacheScope.a.c()) > 0.0f) {
                    val strokeWidth: Float
                    // When d3.f_2.b matches node.r against 0 the stroke is 1 px; otherwise the
                    // pixel width is rounded up, so 1.5 at density 2.0 gives ceil(3.0) = 3.
                    if (d3.f_2.b(node.r, 0.0f)) {
                        strokeWidth = 1.0f
                    } else {
                        val width = node.r
                        strokeWidth = ceil(cacheScope.a() * width)
                    }
                    val minDimension = o1.e_2.b(cacheScope.a.c())
                    // The stroke is capped at half of minDimension, rounded up: a 10 px stroke
                    // with minDimension 7 becomes min(10, ceil(3.5)) = 4.
                    val strokeWidthPx = min(strokeWidth, ceil(minDimension / 2f))
                    val halfStroke = strokeWidthPx / 2f
                    // Two floats are packed into one Long, x in the high 32 bits and y in the low
                    // 32, the same layout read back below with shr 32 and the low mask; topLeft is
                    // (half, half), so the stroke centre sits half a stroke inside the edge.
                    val topLeft = (halfStroke.toRawBits().toLong() shl 32) or (halfStroke.toRawBits().toLong() and 0xffffffffL)
                    // The inset size is the full size minus one whole stroke per axis: 100 x 40
                    // with a 4 px stroke gives 96 x 36.
                    val insetWidth = Float.fromBits((cacheScope.a.c() shr 32).toInt()) - strokeWidthPx
                    val insetHeight = Float.fromBits((cacheScope.a.c() and 0xffffffffL).toInt()) - strokeWidthPx
                    val borderSize = (insetWidth.toRawBits().toLong() shl 32) or (insetHeight.toRawBits().toLong() and 0xffffffffL)
                    val doubleStroke = strokeWidthPx * 2f
                    val fillArea: Boolean
                    // If two strokes exceed minDimension, the inner edges would cross, so each
                    // outline kind fills the whole shape instead of stroking it.
                    if (doubleStroke > o1.e_2.b(cacheScope.a.c())) {
                        fillArea = true
                    } else {
                        fillArea = false
                    }
                    // node.t builds the outline from the size, layout direction and density; only
                    // p1.e0_2, p1.g0_2 and p1.f0_2 are handled, and anything else throws
                    // NoWhenBranchMatchedException.
                    val outline = node.t.a(cacheScope.a.c(), cacheScope.a.layoutDirection, cacheScope)
                    if (outline is p1.e0_2) {
                        val brush = node.s
                        val genericOutline = outline
                        val outlinePath = genericOutline.f
                        if (fillArea) {
                            // Fill case for a path outline: no offscreen bitmap is built.
                            drawResult = cacheScope.b(an.d_2(5, genericOutline, brush))
                        } else {
                            val config: Int
                            val colorFilter: p1.n_2?
                            if (brush != null) {
                                val tint = p1.t_2.b(brush.f, 1.0f)
                                colorFilter = p1.n_2(tint, 5)
                                config = 1
                            } else {
                                config = 0
                                colorFilter = null
                            }
                            val pathBounds = outlinePath.c()
                            val top = pathBounds.b
                            val left = pathBounds.a
                            // The cache object and its path are created once per node and then
                            // reused; f() empties the path first, so contours from an earlier
                            // outline are not added again.
                            if (node.q == null) {
                                node.q = b0.u_2()
                            }
                            val cache = node.q!!
                            var borderPath = cache.d
                            if (borderPath == null) {
                                borderPath = p1.m_2.a()
                                cache.d = borderPath
                            }
                            borderPath.f()
                            val rectLeft = pathBounds.a
                            val rectBottom = pathBounds.d
                            val rectRight = pathBounds.c
                            val rectTop = pathBounds.b
                            // NaN bounds are reported through p1.m_2.b before the rectangle is
                            // built from them.
                            if (rectLeft.isNaN() || rectTop.isNaN() || rectRight.isNaN() || rectBottom.isNaN()) {
                                p1.m_2.b("Invalid rectangle, make sure no value is NaN")
                            }
                            if (borderPath.b == null) {
                                borderPath.b = RectF()
                            }
                            val rect = borderPath.b!!
                            rect.set(rectLeft, rectTop, rectRight, rectBottom)
                            val androidPath = borderPath.a
                            val pathRect = borderPath.b!!
                            // The path holds the bounds rectangle, then borderPath.e merges the
                            // outline into it in place; this merged path is what the scaled draw
                            // further down paints.
                            androidPath.addRect(pathRect, Path.Direction.CCW)
                            borderPath.e(borderPath, outlinePath, 0)
                            val imageRef = Ref.ObjectRef<p1.g_2>()
                            // The bitmap size is the bounds rounded up per axis, packed as above:
                            // left 0.5 and right 10.2 give a width of ceil(9.7) = 10.
                            val bitmapSize = (ceil(pathBounds.c - left).toInt().toLong() shl 32) or
                                (ceil(pathBounds.d - top).toInt().toLong() and 0xffffffffL)
                            val borderCache = node.q!!
                            val cachedBitmap = borderCache.a
                            val cachedCanvas = borderCache.b
                            val cachedConfig: p1.c0_2?
                            if (cachedBitmap != null) {
                                val bitmapConfig = cachedBitmap.a.config!!
                                val configValue = p1.h_2.c(bitmapConfig)
                                cachedConfig = p1.c0_2(configValue)
                            } else {
                                cachedConfig = null
                            }
                            val configMatches: Int
                            // configMatches is 1 when the cached config value is 0 or equals the
                            // requested config, and 0 when there is no cached bitmap or the
                            // configs differ.
                            if (cachedConfig == null || cachedConfig.a != 0) {
                                val currentConfig: p1.c0_2?
                                if (cachedBitmap != null) {
                                    val bitmapConfig = cachedBitmap.a.config!!
                                    val configValue = p1.h_2.c(bitmapConfig)
                                    currentConfig = p1.c0_2(configValue)
                                } else {
                                    currentConfig = null
                                }
                                if (currentConfig == null || config != currentConfig.a) {
                                    configMatches = 0
                                } else {
                                    configMatches = 1
                                }
                            } else {
                                configMatches = 1
                            }
                            val bitmap: p1.g_2
                            val drawCanvas: p1.c_2
                            // The cached bitmap and canvas are reused only if both exist, the full
                            // draw size fits within the bitmap's width and height, and the config
                            // matches. Otherwise a bitmap of bitmapSize and a canvas over it are
                            // made and stored for the next call.
                            if (cachedBitmap != null && cachedCanvas != null &&
                                !(Float.fromBits((cacheScope.a.c() shr 32).toInt()) > cachedBitmap.a.width.toFloat()) &&
                                !(Float.fromBits((cacheScope.a.c() and 0xffffffffL).toInt()) > cachedBitmap.a.height.toFloat()) &&
                                configMatches != 0
                            ) {
                                bitmap = cachedBitmap
                                drawCanvas = cachedCanvas
                            } else {
                                bitmap = p1.a0_2.e((bitmapSize shr 32).toInt(), (bitmapSize and 0xffffffffL).toInt(), config)
                                borderCache.a = bitmap
                                drawCanvas = p1.c_2()
                                drawCanvas.a = Canvas(bitmap.a)
                                borderCache.b = drawCanvas
                            }
                            // The draw scope is created once and kept in the cache with the
                            // bitmap.
                            var canvasDrawScope = borderCache.c
                            if (canvasDrawScope == null) {
                                canvasDrawScope = r1.b_2()
                                borderCache.c = canvasDrawScope
                            }
                            val drawContext = canvasDrawScope.b
                            val drawParams = canvasDrawScope.a
                            val canvasSize = t9.f_2.c0(bitmapSize)
                            val layoutDirection = cacheScope.a.layoutDirection
                            val drawScope: r1.d_2 = canvasDrawScope
                            // The scope's density, direction, canvas and size are saved here and
                            // restored after drawing; without that, the shared scope would keep
                            // drawing into the offscreen bitmap.
                            val previousDensity = drawParams.a
                            val previousLayoutDirection = drawParams.b
                            val previousCanvas = drawParams.c
                            val previousSize = drawParams.d
                            drawParams.a = cacheScope
                            drawParams.b = layoutDirection
                            drawParams.c = drawCanvas
                            drawParams.d = canvasSize
                            drawCanvas.o()
                            r1.d_2.t(drawScope, p1.t_2.b, canvasSize, 58)
                            // Shifting by minus the bounds' top-left puts the path's origin at
                            // bitmap pixel (0,0); the outer finally shifts back even if a draw
                            // throws.
                            val translateX = -left
                            val translateY = -top
                            (drawContext.b as nm.p_2).D(translateX, translateY)
                            try {
                                // The outline is stroked at twice the stroke width. The merged
                                // path is then scaled about the pivot by (w+1)/w per axis, which
                                // is 51/50 = 1.02 for a 50 px width. The save and restore around
                                // it run in a finally.
                                r1.d_2.v(drawScope, genericOutline.f, brush, 0.0f, r1.g_2(0, 0, doubleStroke, 0.0f, 30), 52)
                                val drawWidth = Float.fromBits((drawScope.c() shr 32).toInt())
                                val scaleX = (drawWidth + 1f) / Float.fromBits((drawScope.c() shr 32).toInt())
                                val scaleY = (Float.fromBits((drawScope.c() and 0xffffffffL).toInt()) + 1f) /
                                    Float.fromBits((drawScope.c() and 0xffffffffL).toInt())
                                val pivot = drawScope.n0()
                                val savedSize = drawContext.c0()
                                drawContext.W().o()
                                try {
                                    (drawContext.b as nm.p_2).B(pivot, scaleX, scaleY)
                                    r1.d_2.v(drawScope, borderPath, brush, 0.0f, null, 28)
                                } finally {
                                    drawContext.W().i()
                                    drawContext.s0(savedSize)
                                }
                            } finally {
                                (drawContext.b as nm.p_2).D(-translateX, -translateY)
                            }
                            // After the canvas restore and the parameter reset, prepareToDraw lets
                            // Android build the bitmap's drawing caches before first use.
                            drawCanvas.i()
                            drawParams.a = previousDensity
                            drawParams.b = previousLayoutDirection
                            drawParams.c = previousCanvas
                            drawParams.d = previousSize
                            bitmap.a.prepareToDraw()
                            // The Ref hands the bitmap to the zl.b_2 draw lambda, which
                            // cacheScope.b keeps as the cached result.
                            imageRef.element = bitmap
                            drawResult = cacheScope.b(zl.b_2(pathBounds, imageRef, bitmapSize, colorFilter))
                        }
                    } else if (outline is p1.g0_2) {
                        val brush = node.s
                        val roundRect = outline.f
                        // When M accepts the round rect, b0.w_2 draws it directly from the corner
                        // radius, stroke and packed inset values, with no path.
                        if (com.bumptech.glide.c_2.M(roundRect)) {
                            val cornerRadius = roundRect.e
                            val strokeStyleWidth = strokeWidthPx
                            val stroke = r1.g_2(0, 0, strokeStyleWidth, 0.0f, 30)
                            drawResult = cacheScope.b(b0.w_2(fillArea, brush, cornerRadius, halfStroke, strokeStyleWidth, topLeft, borderSize, stroke))
                        } else {
                            if (node.q == null) {
                                node.q = b0.u_2()
                            }
                            val cache = node.q!!
                            var borderPath = cache.d
                            if (borderPath == null) {
                                borderPath = p1.m_2.a()
                                cache.d = borderPath
                            }
                            borderPath.f()
                            // The outer round rect goes into the reused path. Unless the shape is
                            // filled, an inner round rect inset by the stroke on each side, with
                            // radii reduced by b0.r_2.j, is merged in through e.
                            p1.j_2.b(borderPath, roundRect)
                            if (!fillArea) {
                                val innerPath = p1.m_2.a()
                                val innerRight = roundRect.b() - strokeWidthPx
                                val innerBottom = roundRect.a() - strokeWidthPx
                                val topLeftRadius = b0.r_2.j(roundRect.e, strokeWidthPx)
                                val topRightRadius = b0.r_2.j(roundRect.f, strokeWidthPx)
                                val bottomLeftRadius = b0.r_2.j(roundRect.h, strokeWidthPx)
                                val bottomRightRadius = b0.r_2.j(roundRect.g, strokeWidthPx)
                                p1.j_2.b(
                                    innerPath,
                                    o1.d_2(strokeWidthPx, strokeWidthPx, innerRight, innerBottom, topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius),
                                )
                                borderPath.e(borderPath, innerPath, 0)
                            }
                            drawResult = cacheScope.b(an.d_2(4, borderPath, brush))
                        }
                    } else {
                        if (outline !is p1.f0_2) {
                            throw NoWhenBranchMatchedException()
                        }
                        val brush = node.s
                        // A filled rect starts at 0 and covers the full size with style r1.f_2.b;
                        // a stroked rect uses the inset topLeft and borderSize.
                        val rectTopLeft = if (fillArea) 0L else topLeft
                        val rectSize = if (fillArea) cacheScope.a.c() else borderSize
                        val style: r1.c_2 = if (fillArea) r1.f_2.b else r1.g_2(0, 0, strokeWidthPx, 0.0f, 30)
                        drawResult = cacheScope.b(b0.v_2(brush, rectTopLeft, rectSize, style))
                    }
                } else {
                    drawResult = cacheScope.b(a8.a1_2(3))
                }
                drawResult
            }
            5 -> {
                // The flag only ever moves from false to true: once a node with o set is seen,
                // every later call also returns false, so the traversal stops.
                val stopped = this.state as Ref.BooleanRef
                val node = arg as i2.h2_2
                var stop = false
                if (!stopped.element) {
                    if ((node as c0.j1_2).o) {
                        stop = true
                    }
                } else {
                    stop = true
                }
                stopped.element = stop
                !stop
            }
            6 -> {
                val node = this.state as b0.k0_2
                // v runs only while u is true; otherwise the call does nothing.
                if (node.u) {
                    node.v.invoke()
                }
                Unit
            }
            7 -> {
                val scroller = this.state as y1_2
                val delta = arg as Float
                val scrollValue = scroller.a
                // f carries the fraction left over from the last call. With value 10, delta 2.7
                // and f 0.4, the target is 13.1 and consumed is 3.1, so 3 is applied and f becomes
                // 0.1.
                val target = scrollValue.e() + delta + scroller.f
                val coerced = target.coerceIn(0.0f, scroller.e.e().toFloat())
                val withinBounds = target == coerced
                val consumed = coerced - scrollValue.e()
                val rounded = Math.round(consumed)
                scrollValue.j(scrollValue.e() + rounded)
                scroller.f = consumed - rounded
                // Unclamped, the full delta is reported. Clamped, only what was used is reported:
                // a maximum of 12 in the example gives coerced 12, consumed 2, and a return of 2.
                if (!withinBounds) consumed else delta
            }
            9 -> {
                val fragment = this.state as ResetPasswordFragment
                val response = arg as PasswordResetResponse?
                if (response == null) {
                    return Unit
                }
                fragment.pbLoadingProgressBar.setVisibility(8)
                fragment.pbResentLoading.setVisibility(8)
                if ("ok" == response.status) {
                    // On a resend only the link's colour and text change. The first success
                    // switches the screen to its check-email state and keeps the typed email in
                    // lastEmail.
                    if (fragment.hasRequested) {
                        fragment.tvResentLink.setTextColor(fragment.getResources().getColor(R.color.reset_password_success_green))
                        fragment.tvResentLink.setText(fragment.getString(R.string.check_email_resent))
                    } else {
                        fragment.isEmailSent = true
                        fragment.tvTitle.setText(fragment.getString(R.string.check_email_title))
                        fragment.tvDescription.setText(fragment.getString(R.string.check_email_description))
                        val layoutParams = fragment.tvDescription.getLayoutParams()
                        // The cast requires ConstraintLayout params and throws ClassCastException
                        // otherwise; 32 dp becomes pixels by density, so 2.75 gives 88.
                        val params: ViewGroup.MarginLayoutParams = layoutParams as ConstraintLayout.LayoutParams
                        params.topMargin = (32 * fragment.getResources().getDisplayMetrics().density).toInt()
                        fragment.tvDescription.setLayoutParams(params)
                        fragment.lastEmail = fragment.etEmailEditText.getText().toString()
                        fragment.tvEmail.setText(fragment.lastEmail)
                        fragment.tvEmail.setVisibility(0)
                        fragment.tilEmailInputLayout.setVisibility(8)
                        fragment.tvInvalidEmailDescription.setVisibility(8)
                        fragment.btnSubmit.setText(fragment.getString(R.string.check_email_back_to_login))
                        fragment.tvEmailReceiveDescription.setVisibility(0)
                        fragment.tvResentLink.setVisibility(0)
                    }
                } else {
                    // A failed resend resets the link's look, and every failure shows the message
                    // dialog.
                    if (fragment.hasRequested) {
                        fragment.tvResentLink.setTextColor(fragment.getResources().getColor(R.color.modern_blue_primary))
                        fragment.tvResentLink.setText(fragment.getString(R.string.check_email_resent_link))
                    }
                    MessageDialogFragment.newInstance(fragment.getString(R.string.reset_password_failed))
                        .show(fragment.requireActivity().getSupportFragmentManager(), "message")
                }
                Unit
            }
            10 -> {
                val viewModel = this.state as ResetPasswordViewModel
                val input = arg as ResetPasswordRequest
                val authRepository = viewModel.authRepository
                // The LiveData is returned at once and stays empty until the d4_2 callback handles
                // the enqueued call's result.
                val liveData = androidx.lifecycle.MutableLiveData<Any?>()
                authRepository.authService.resetPassword(input.email, "www.newsportal.example").enqueue(d4_2(liveData, 8))
                liveData
            }
            11 -> {
                val viewModel = this.state as SignUpViewModel
                val input = arg as SignUpInput
                val authRepository = viewModel.authRepository
                val liveData = androidx.lifecycle.MutableLiveData<Any?>()
                // The request carries fixed "signup" and "true" values, the email and password,
                // and empty or null fields; the token goes as a separate argument.
                val request = SignUpRequest("signup", input.email, null, "", "", input.password, "", "true")
                authRepository.authService.signUp(input.token, request).enqueue(ug.f_2(liveData, 13))
                val holder = LiveDataHolder()
                holder.liveData = liveData
                holder
            }
            13 -> {
                val owner = this.state as e2
                val offset = arg as o1.b_2
                // The offset is mapped through owner.c with k and j and wrapped again in o1.b_2.
                val value = owner.c(owner.k, offset.a, owner.j)
                o1.b_2(value)
            }
            18 -> (arg as BrazeUser).setGender(this.state as Gender)
            // Both step arguments are turned into strings with toString, the first naming the
            // attribute and the second the value removed from it.
            19 -> { (arg as BrazeUser).removeFromCustomAttributeArray((this.state as StepData).firstArg.toString(), (this.state as StepData).secondArg.toString()); Unit }
            20 -> {
                val serializer = this.state as PolymorphicSerializer<*>
                val builder = arg as ClassSerialDescriptorBuilder
                // The descriptor has a "type" string element and a contextual "value" element;
                // base class Shape gives "kotlinx.serialization.Polymorphic<Shape>", and a null
                // simpleName gives "null" in the name.
                builder.element("type", String.serializer().descriptor)
                @OptIn(InternalSerializationApi::class)
                val valueDescriptor = buildSerialDescriptor(
                    "kotlinx.serialization.Polymorphic<" + serializer.baseClass.simpleName + ">",
                    SerialKind.CONTEXTUAL,
                )
                builder.element("value", valueDescriptor)
                val annotations = serializer.b
                builder.annotations = annotations
                Unit
            }
            21 -> {
                val viewModel = this.state as NotificationsViewModel
                val limit = arg as Int
                // Room's invalidation tracker re-runs h0.u_2 with the limit whenever the
                // "notifications" table changes; false means the query does not run in a
                // transaction.
                viewModel.appDatabase.notificationDao.database.invalidationTracker.createLiveData(arrayOf("notifications"), false, h0.u_2(limit, 2))
            }
            24 -> {
                val callback = (this.state as f1.f_2).c
                // With no callback set, the answer is true.
                if (callback != null) callback.c(arg) else true
            }
            25 -> {
                val observer = this.state as g1.u_2
                // Reads are recorded under observer.g, and the !! calls throw NullPointerException
                // if no scope map or current scope is set. The scope's read set is created and
                // registered in f only on the first read.
                synchronized(observer.g) {
                    val scopeMap = observer.i!!
                    val currentScope = scopeMap.b!!
                    val currentToken = scopeMap.d
                    var scopeReads = scopeMap.c
                    if (scopeReads == null) {
                        scopeReads = w.g0_2()
                        scopeMap.c = scopeReads
                        scopeMap.f.m(currentScope, scopeReads)
                    }
                    scopeMap.b(arg, currentToken, currentScope, scopeReads)
                }
                Unit
            }
            26 -> {
                val serializer = this.state as gp.w_2
                val builder = arg as ClassSerialDescriptorBuilder
                @Suppress("UNCHECKED_CAST")
                val annotations = serializer.d as List<Annotation>
                builder.annotations = annotations
                Unit
            }
            27 -> {
                val descriptor = this.state as kotlinx.serialization.descriptors.SerialDescriptor
                val index = arg as Int
                // Element "id" with an Int descriptor gives "id: kotlin.Int".
                descriptor.getElementName(index) + ": " + descriptor.getElementDescriptor(index).serialName
            }
            28 -> {
                val scrollState = this.state as h0.y_2
                // The sign is flipped on entry and on return. A negative delta goes on only if d()
                // is true and a positive one only if c() is true; zero always goes on.
                var delta = -(arg as Float)
                var consumed = 0.0f
                if ((!(delta < 0.0f) || scrollState.d()) && (!(delta > 0.0f) || scrollState.c())) {
                    if (!(abs(scrollState.h) <= 0.5f)) {
                        e0.a_2.c("entered drag with non-zero pending scroll")
                    }
                    scrollState.d = true
                    // h builds up sub-pixel drags; only when it passes 0.5 is the rounded amount
                    // applied. A -0.3 drag from 0 is left pending and reported as 0.3.
                    scrollState.h += delta
                    if (abs(scrollState.h) > 0.5f) {
                        val pending = scrollState.h
                        val rounded = Math.round(pending)
                        val nextInfo = (scrollState.f.value as h0.r_2).a(rounded, !scrollState.b)
                        var appliedInfo: h0.r_2? = null
                        // The new info is used only if the pinned info, when present, also accepts
                        // the move; otherwise remeasurement is requested through k.
                        if (nextInfo != null) {
                            val pinnedInfo = scrollState.c
                            if (pinnedInfo != null) {
                                val nextPinnedInfo = pinnedInfo.a(rounded, true)
                                if (nextPinnedInfo != null) {
                                    scrollState.c = nextPinnedInfo
                                    appliedInfo = nextInfo
                                }
                            } else {
                                appliedInfo = nextInfo
                            }
                        }
                        if (appliedInfo != null) {
                            scrollState.f(appliedInfo, scrollState.b, true)
                            scrollState.v.value = Unit
                            scrollState.h(pending - scrollState.h, appliedInfo)
                        } else {
                            val remeasurement = scrollState.k
                            if (remeasurement != null) {
                                remeasurement.k()
                            }
                            scrollState.h(pending - scrollState.h, scrollState.g())
                        }
                    }
                    // Anything still pending beyond 0.5 is taken off the consumed amount and
                    // cleared, so it is not applied twice.
                    if (!(abs(scrollState.h) <= 0.5f)) {
                        delta -= scrollState.h
                        scrollState.h = 0.0f
                    }
                    consumed = delta
                }
                -consumed
            }
            else -> {
                val viewModel = this.state as AccountViewModel
                val accountInfo = arg as Account?
                if (accountInfo != null && accountInfo.isActive) {
                    viewModel.viewModelScope.launch(Dispatchers.IO, block = hm.q_2(viewModel, accountInfo, null))
                } else {
                    viewModel.accountActive.l(java.lang.Boolean.FALSE)
                }
                Unit
            }
}
