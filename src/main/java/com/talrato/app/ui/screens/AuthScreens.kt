/*
 * Builds the login and registration screens on one shared layout. AccountForm draws the frame and
 * reads errorMessage and isLoading from AppViewModel. LoginScreen and RegisterScreen keep the
 * typed text in rememberSaveable state and submit by calling viewModel.login or viewModel.register
 * with the current values. Nothing in this file navigates after a submit; the screens only offer
 * links that call their navigation callbacks.
 */
package com.talrato.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talrato.app.ui.components.AppLogo
import com.talrato.app.ui.theme.danger
import com.talrato.app.ui.theme.orange600
import com.talrato.app.ui.viewmodel.AppViewModel

/** Logo, title, the form, the server's error and the submit button of the account screens. */
@Composable
private fun AccountForm(
    viewModel: AppViewModel,
    title: String,
    submitLabel: String,
    onSubmit: () -> Unit,
    fields: @Composable ColumnScope.() -> Unit,
    links: @Composable ColumnScope.() -> Unit,
) {
    // collectAsState recomposes the form whenever either view-model flow changes.
    val error by viewModel.errorMessage.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    // A message left by another screen is not this form's.
    LaunchedEffect(Unit) { viewModel.clearError() }
    Column(
        Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background).statusBarsPadding()
            .verticalScroll(rememberScrollState()).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        AppLogo(size = 72.dp)
        Text(title, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        fields()
        // A null error hides the line. Any message appears in red between the fields and the
        // button.
        error?.let { Text(it, color = danger, fontSize = 13.sp) }
        Button(
            onClick = onSubmit,
            enabled = !isLoading,
            modifier = Modifier.fillMaxWidth().height(50.dp),
            colors = ButtonDefaults.buttonColors(containerColor = orange600),
        ) { Text(submitLabel, fontWeight = FontWeight.Bold) }
        links()
    }
}

/**
 * A single-line field bound to a MutableState. Typing writes straight into the state, and the
 * caller reads state.value on submit. KeyboardType.Password also masks the text.
 */
@Composable
private fun FormField(label: String, state: MutableState<String>, keyboardType: KeyboardType = KeyboardType.Text) {
    OutlinedTextField(
        value = state.value,
        onValueChange = { state.value = it },
        label = { Text(label) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        visualTransformation = if (keyboardType == KeyboardType.Password) PasswordVisualTransformation() else VisualTransformation.None,
        modifier = Modifier.fillMaxWidth(),
    )
}

@Composable
fun LoginScreen(viewModel: AppViewModel, onNavigateToRegister: () -> Unit) {
    // rememberSaveable keeps the typed text across configuration changes such as rotation.
    val phone = rememberSaveable { mutableStateOf("") }
    val password = rememberSaveable { mutableStateOf("") }
    AccountForm(
        viewModel, "Login", "Login",
        onSubmit = { viewModel.login(phone.value, password.value) },
        fields = {
            FormField("Phone number", phone, KeyboardType.Phone)
            FormField("Password", password, KeyboardType.Password)
        },
        links = { TextButton(onClick = onNavigateToRegister) { Text("New here? Register") } },
    )
}

@Composable
fun RegisterScreen(
    viewModel: AppViewModel,
    onNavigateToLogin: () -> Unit,
    onNavigateToTerms: () -> Unit,
    onNavigateToPrivacy: () -> Unit,
) {
    val username = rememberSaveable { mutableStateOf("") }
    val phone = rememberSaveable { mutableStateOf("") }
    val password = rememberSaveable { mutableStateOf("") }
    // register receives username, phone and password, in that order.
    AccountForm(
        viewModel, "Create Account", "Register",
        onSubmit = { viewModel.register(username.value, phone.value, password.value) },
        fields = {
            FormField("Username", username)
            FormField("Phone number", phone, KeyboardType.Phone)
            FormField("Password", password, KeyboardType.Password)
        },
        links = {
            Text("By registering you agree to our", fontSize = 12.sp)
            TextButton(onClick = onNavigateToTerms) { Text("Terms & Conditions") }
            TextButton(onClick = onNavigateToPrivacy) { Text("Privacy Policy") }
            TextButton(onClick = onNavigateToLogin) { Text("Already have an account? Login") }
        },
    )
}
