/*
 * Draws a gift notice card: a centred row with a gift icon and a fixed title string, then a 16 dp
 * gap and the caller's message. iconTint colours the icon, the title and the message alike.
 * bodyStyle styles only the title, while the message always takes bodySansMedium from
 * LocalAppTypography. All outer spacing comes from the 16 dp column padding.
 */
package app.article

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.lorlevex.news.R
import app.theme.LocalAppTypography

@Composable
fun GiftCardContent(
    message: AnnotatedString,
    iconTint: Color,
    bodyStyle: TextStyle
) {
    Column(modifier = Modifier.padding(16.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // painterResource and stringResource are composable reads, so they can only be called
            // inside this composition.
            val imagePainter = painterResource(id = R.drawable.ic_gift_sharing)

            Icon(
                painter = imagePainter,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = iconTint
            )
            // Fixed 8 dp gap between icon and title; Arrangement.Center centres the group as a
            // whole.
            Spacer(modifier = Modifier.width(8.dp))

            Text(
                text = stringResource(id = R.string.all_gift_articles_used_title),
                modifier = Modifier.padding(2.dp),
                color = iconTint,
                style = bodyStyle
            )
        }
        Spacer(modifier = Modifier.height(16.dp))
        // The message keeps any spans in the AnnotatedString; color is applied where a span sets
        // none.
        Text(
            text = message,
            color = iconTint,
            style = LocalAppTypography.current.bodySansMedium,
        )
    }
}
