/*
 * Shows the launcher logo inside a white circle, enlarging the image past its own bounds so that
 * the circular clip trims its edges.
 */
package com.talrato.app.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.talrato.app.R

/**
 * A null size falls back to 40 dp, and scale only changes how large the image is drawn, not the
 * space it takes in the layout.
 */
@Composable
fun AppLogo(
    modifier: Modifier = Modifier,
    size: Dp? = null,
    scale: Float = 1.35f // 135 % de la taille
) {
    val finalSize = size ?: 40.dp
    // Clipping the box to a circle also clips the scaled image drawn inside it, so anything pushed
    // past the edge is hidden.
    Box(
        modifier = modifier
            .size(finalSize)
            .clip(CircleShape)
            .background(Color.White),  // fond blanc
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_launcher_logo),
            contentDescription = "Play24",
            modifier = Modifier
                .fillMaxSize()
                .padding(1.dp)
                .graphicsLayer {
                    // With the defaults, a 40 dp box less 1 dp padding per side leaves 38 dp,
                    // which scaled by 1.35 from its center draws at about 51.3 dp before the
                    // circle crops it.
                    scaleX = scale
                    scaleY = scale
                },
            contentScale = ContentScale.Crop
        )
    }
}
