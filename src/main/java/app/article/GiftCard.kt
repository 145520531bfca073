/*
 * Renders a card offering to gift the article: a centred row holding a gift icon and the title
 * string, then the caller's description, then a fixed-size button that calls onClick. Every
 * colour, the title style and the description text come from the caller, so the composable keeps
 * no state of its own. The description uses the app typography's body style, and the button label
 * uses a bold copy of labelMedium.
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.lorlevex.news.R
import app.theme.LocalAppTypography

/**
 * Card offering to gift the article: icon and title, a description and a button.
 */
@Composable
fun GiftCard(
    text: AnnotatedString,
    textColor: Color,
    containerColor: Color,
    contentColor: Color,
    onClick: () -> Unit,
    titleStyle: TextStyle
) {

    // The 16dp padding here lies outside the card, and the Column's 16dp padding lies inside it,
    // so the content is inset from the card edge too.
    Card(
        modifier = Modifier.padding(16.dp),
        shape = RoundedCornerShape(6.dp)
    ) {
        Column(
            modifier = Modifier.padding(16.dp)
        ) {
            // fillMaxWidth together with Center arrangement keeps the icon and title centred as
            // one group across the card width.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A null contentDescription marks the icon as decorative, so the title text next
                // to it carries the meaning for accessibility.
                Icon(
                    painter = painterResource(id = R.drawable.ic_gift_sharing),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = textColor
                )
                Spacer(modifier = Modifier.width(8.dp))
                // The 2dp top padding moves the title down a little relative to the vertically
                // centred 20dp icon.
                Text(
                    modifier = Modifier.padding(top = 2.dp),
                    text = stringResource(id = R.string.gift_article_title),
                    color = textColor,
                    style = titleStyle
                )
            }
            Spacer(modifier = Modifier.height(16.dp))
            // The description is an AnnotatedString, so callers can pass styled spans, and the
            // explicit textColor takes precedence over any colour in the body style.
            Text(
                text = text,
                color = textColor,
                style = LocalAppTypography.current.body
            )
            Spacer(modifier = Modifier.height(12.dp))
            // align(CenterHorizontally) is available because the button sits in a Column, and the
            // fixed 195 by 44dp size stops a long label from widening the button.
            Button(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .size(195.dp, 44.dp),
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = containerColor,
                    contentColor = contentColor
                ),
                onClick = onClick
            ) {
                // contentColor is set both in the button colours and in the copied label style, so
                // the label keeps the caller's colour rather than the theme's colour.
                Text(
                    text = stringResource(id = R.string.gift_article_button),
                    style = MaterialTheme.typography.labelMedium.copy(
                        color = contentColor,
                        fontWeight = FontWeight.Bold,
                    )
                )
            }
        }
    }
}
