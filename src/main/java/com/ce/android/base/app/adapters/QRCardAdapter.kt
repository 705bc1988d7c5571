/*
 * Binds one scan-to-pay card per row. onBindViewHolder decides which views show from the card's
 * type, expiry and blur flags, and draws the QR image through the companion's qrCode. Three
 * callbacks report taps on the whole card, on its name and on its add-funds button, each with the
 * card itself rather than a position. Through @JvmStatic, qrCode can also be called from Java as a
 * static method.
 */
package com.ce.android.base.app.adapters

import android.graphics.Bitmap
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ce.android.base.app.R
import com.dravivia.sdk.data.jackson.scantopay.PaymentInstrument
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter

/**
 * The scan-to-pay cards, one page each: the card's name, a gift card's balance and its add-funds
 * button, and the QR code of the card's scan code, faded while blurred and hidden once expired.
 */
class QRCardAdapter(
    ListData: List<PaymentInstrument>,
    private val cardViewCallBack: (PaymentInstrument) -> Unit,
    private val nameCallBack: (PaymentInstrument) -> Unit,
    private val addFundCallBack: (PaymentInstrument) -> Unit
) : RecyclerView.Adapter<QRCardAdapter.CardViewHolder>() {

    val data: List<PaymentInstrument> = ListData

    class CardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.qr_card_name)
        val balance: TextView = view.findViewById(R.id.qr_card_balance)
        val expired: TextView = view.findViewById(R.id.qr_card_expired)
        val qrCode: ImageView = view.findViewById(R.id.qr_card_code)
        val addFund: Button = view.findViewById(R.id.qr_card_add_fund)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CardViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.qr_card_item, parent, false))

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        val card = data[position]
        // Only an exact match of the card type with this string counts as a gift card; any other
        // value hides the balance and the add-funds button.
        val isGiftCard = card.cardType == "Gift Card"
        holder.name.text = card.nickname
        holder.balance.visibility = if (isGiftCard) View.VISIBLE else View.GONE
        // The balance text is set even while it is hidden; a missing attribute or balance shows
        // 0.00.
        holder.balance.text = holder.itemView.context.getString(
            R.string.qr_card_balance, card.extendedAttributes?.GIFTCARDBALANCE ?: "0.00"
        )
        holder.addFund.visibility = if (isGiftCard) View.VISIBLE else View.GONE
        holder.expired.visibility = if (card.isExpired) View.VISIBLE else View.GONE
        // INVISIBLE rather than GONE keeps the QR code's space, so an expired card's page keeps
        // the same layout.
        holder.qrCode.visibility = if (card.isExpired) View.INVISIBLE else View.VISIBLE
        // A missing token becomes an empty string, which qrCode turns into null, and that clears
        // any image a recycled holder still showed.
        holder.qrCode.setImageBitmap(qrCode(card.extendedAttributes?.TOKEN ?: ""))
        holder.qrCode.alpha = if (card.isQrBlur) 0.05f else 1f
        holder.itemView.setOnClickListener { cardViewCallBack(card) }
        holder.name.setOnClickListener { nameCallBack(card) }
        holder.addFund.setOnClickListener { addFundCallBack(card) }
    }

    companion object {
        /** The content as a QR code the point of sale scans; none for no content. */
        @JvmStatic
        fun qrCode(content: String): Bitmap? {
            if (content.isEmpty()) {
                return null
            }
            // The matrix is read with get(x, y) in row-major order, so index i maps to x = i %
            // width and y = i / width. With a width of 256, index 300 is x 44 on row 1.
            // createBitmap reads the array in the same order, using the width as the stride.
            val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 256, 256)
            val pixels = IntArray(matrix.width * matrix.height) { i ->
                if (matrix.get(i % matrix.width, i / matrix.width)) Color.BLACK else Color.WHITE
            }
            return Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
        }
    }
}
