/*
 * Holds one rule text and two bit sets. ruleFlags packs the rule position kind (bits 1, 2, 4), the
 * party kind (16, 32) and match-case (64). contentTypeFlags packs six content kinds as bits 1
 * through 32. Setters only OR bits in, so a bit is never cleared and several kinds can be set at
 * once, while toString reports only the first matching kind in each group.
 */
package unnamed;

public final class FilterRule {
    String ruleText;
    byte contentTypeFlags;
    private byte ruleFlags;

    /**
     * Type 1 sets bit 1, type 2 sets bit 2 and type 3 sets bit 4; any other value changes nothing.
     */
    public final void setRuleType(byte ruleType) {
        switch(ruleType) {
            case 1:
                this.ruleFlags |= 1;
                break;
            case 2:
                this.ruleFlags |= 2;
                break;
            case 3:
                this.ruleFlags |= 4;
        }

    }

    public final boolean isUrlBeginRule() {
        return (this.ruleFlags & 1) == 1;
    }

    public final boolean isUrlEndRule() {
        return (this.ruleFlags & 4) == 4;
    }

    public final boolean isCommonDomainRule() {
        return (this.ruleFlags & 2) == 2;
    }

    /**
     * Content type n from 1 to 6 sets bit 1 << (n-1), e.g. 3 sets 4; other values are ignored.
     * Bits for 2, 4 and 6 are stored but have no query method here.
     */
    public final void setContentType(byte contentType) {
        switch(contentType) {
            case 1:
                this.contentTypeFlags |= 1;
                break;
            case 2:
                this.contentTypeFlags |= 2;
                break;
            case 3:
                this.contentTypeFlags |= 4;
                break;
            case 4:
                this.contentTypeFlags |= 8;
                break;
            case 5:
                this.contentTypeFlags |= 16;
                break;
            case 6:
                this.contentTypeFlags |= 32;
        }

    }

    public final boolean isJsType() {
        return (this.contentTypeFlags & 1) == 1;
    }

    public final boolean isImageType() {
        return (this.contentTypeFlags & 4) == 4;
    }

    public final boolean isCssType() {
        return (this.contentTypeFlags & 16) == 16;
    }

    /**
     * Party 1 sets bit 16 and party 2 sets bit 32, sharing ruleFlags with the position bits
     * without overlap.
     */
    public final void setPartyType(byte partyType) {
        switch(partyType) {
            case 1:
                this.ruleFlags |= 16;
                break;
            case 2:
                this.ruleFlags |= 32;
        }

    }

    public final boolean isFirstParty() {
        return (this.ruleFlags & 16) == 16;
    }

    public final boolean isThirdParty() {
        return (this.ruleFlags & 32) == 32;
    }

    public final void setMatchCase(boolean matchCase) {
        if(matchCase) {
            this.ruleFlags |= 64;
        }

    }

    public final boolean isMatchCase() {
        return (this.ruleFlags & 64) != 0;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ruleStr:").append(this.ruleText);
        // Checks begin, then end, then common-domain, so flags 1|4 print only urlBeginRule. With
        // none of those bits set, it prints commonRule.
        if(this.isUrlBeginRule()) {
            sb.append(",ruleType is urlBeginRule");
        } else if(this.isUrlEndRule()) {
            sb.append(",ruleType is urlEndRule");
        } else if(this.isCommonDomainRule()) {
            sb.append(",ruleType is commonDomainRule");
        } else {
            sb.append(",ruleType is commonRule");
        }

        // Checks css, js, then image, so flags 1|16 print cssType; the other content bits print
        // nothing.
        if(this.isCssType()) {
            sb.append(",contentType is cssType");
        } else if(this.isJsType()) {
            sb.append(",contentType is jsType");
        } else if(this.isImageType()) {
            sb.append(",contentType is imageType");
        }

        if(this.isFirstParty()) {
            sb.append(",partyType is firstParty");
        } else if(this.isThirdParty()) {
            sb.append(",partyType is thirdParty");
        }

        if(this.isMatchCase()) {
            sb.append(",isMatchCase");
        }

        return sb.toString();
    }
}
