/*
 * Value holder for one withdraw record row, with equality, hashing and a text form built over its
 * three fields.
 */
package app.ui;

import java.math.BigDecimal;
import java.util.Objects;

import app.util.TextHelper;

public class WithdrawItem {

    public String stateText;
    public String createDate;
    public BigDecimal amount;

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof WithdrawItem)) {
            return false;
        }
        final WithdrawItem other = (WithdrawItem) o;
        Objects.requireNonNull(other);

        // Each field is compared null-safely, and two nulls count as equal.
        if (this.stateText == null ? other.stateText != null : !this.stateText.equals(other.stateText)) {
            return false;
        }

        if (this.createDate == null ? other.createDate != null : !this.createDate.equals(other.createDate)) {
            return false;
        }

        // BigDecimal.equals also compares scale, so 1.0 and 1.00 are unequal;
        // AccountLogDataCallback gives every amount scale 1.
        if (this.amount == null ? other.amount != null : !this.amount.equals(other.amount)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // With all three fields null the result is ((59*59+43)*59+43)*59+43 = 12269624; int
        // arithmetic wraps silently for larger field hashes.
        final int PRIME = 59;
        // 1 * PRIME + 0 for the constant image value that toString prints
        int result = PRIME;

        {
            result = result * PRIME + (this.stateText == null ? 43 : this.stateText.hashCode());
        }

        {
            result = result * PRIME + (this.createDate == null ? 43 : this.createDate.hashCode());
        }

        {
            result = result * PRIME + (this.amount == null ? 43 : this.amount.hashCode());
        }

        return result;
    }

    @Override
    public String toString() {
        // The leading image entry is the fixed value 0, not a field of this class.
        return TextHelper.newBuilderWithInt("WithdrawItem(image=", 0, ", stateText=")
            .append(this.stateText)
            .append(", createDate=")
            .append(this.createDate)
            .append(", amount=")
            .append(this.amount)
            .append(")")
            .toString();
    }

}
